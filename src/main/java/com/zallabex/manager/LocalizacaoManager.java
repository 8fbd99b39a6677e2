/*
 * Finds where the device is without requesting updates. It takes the freshest cached fix from the
 * enabled providers, then turns a fix into a readable city name with the Geocoder.
 */
package com.zallabex.manager;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

/**
 * The device's last known location and the city it lies in.
 */
public class LocalizacaoManager {

	private Activity activity;

	public LocalizacaoManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The newest last known location among the location providers, or null when none has one
	 * (or the app may not read the location).
	 */
	public Location buscarUltimaLocalizacao() {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location ultima = null;
		for (String provider : locationManager.getProviders(true)) {
			// A SecurityException from one provider skips only that provider; the others are still
			// asked.
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				// The newest fix wins by its time, and a provider with no cached fix is skipped.
				if (location != null && (ultima == null || location.getTime() > ultima.getTime())) {
					ultima = location;
				}
			} catch (SecurityException e) {
				// sem permissao para este provedor
			}
		}
		return ultima;
	}

	/**
	 * The Geocoder's city for the location as "City - State", e.g. "São Paulo - SP", or null when
	 * it knows none.
	 */
	public String buscarCidadePorLocalizao(Location location) {
		try {
			List<Address> enderecos = new Geocoder(activity).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (enderecos == null || enderecos.isEmpty()) {
				return null;
			}
			Address endereco = enderecos.get(0);
			// Falls back to the sub-admin area when the address has no locality; with neither,
			// there is no city.
			String cidade = endereco.getLocality() != null ? endereco.getLocality() : endereco.getSubAdminArea();
			if (cidade == null) {
				return null;
			}
			// The state part is added only when the address has an admin area; otherwise the city
			// stands alone.
			return endereco.getAdminArea() != null ? cidade + " - " + endereco.getAdminArea() : cidade;
		} catch (IOException e) {
			return null;
		}
	}
}
