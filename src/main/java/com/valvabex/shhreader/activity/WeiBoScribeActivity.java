/*
 * Declares an activity on the afinal base class with no behaviour of its own.
 */
package com.valvabex.shhreader.activity;

import net.tsz.afinal.FinalActivity;

public class WeiBoScribeActivity extends FinalActivity {
}
