// Stand-in for Umeng's UpdateResponse: the details of a new app version (this stand-in never reports one).
package com.umeng.update;

public class UpdateResponse {
}
