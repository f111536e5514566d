package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK (not served by a registry): the signed-in account. */
public class MiAccountInfo {
}
