/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.valvabex.shhreader.adapter;

public interface ItemMarker {
}
