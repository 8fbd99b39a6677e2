package com.zallabex.gps;

/**
 * Held by PassagemFragmentManager; the location itself comes from LocalizacaoManager.
 */
public class MyLocation {
}
