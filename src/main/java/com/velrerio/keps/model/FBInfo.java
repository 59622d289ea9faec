package com.velrerio.keps.model;

/**
 * The Facebook account that logged in, as FacebookLoginEvent carries it.
 */
public class FBInfo {
}
