/*
 * checkMenuDefault changes nothing for any tela value, because its switch has only a default
 * branch.
 */
package com.zallabex.componente;

import android.view.Menu;
import android.view.MenuItem;

public class MenuDefault 
{
	private static MenuItem itemOpcoes;
	private static MenuItem itemFiltros;
	private static MenuItem itemMaisAlert;
	
	public static void checkMenuDefault(Menu menuDefault,int tela)
	{
		switch (tela)
		{
			default: break;
		}
	}
}
