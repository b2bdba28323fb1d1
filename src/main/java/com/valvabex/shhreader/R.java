package com.valvabex.shhreader;

/**
 * 整个APP的资源类
 */
public final class R {
}
