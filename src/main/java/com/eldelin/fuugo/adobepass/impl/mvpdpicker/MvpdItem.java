/*
 * Wraps one Mvpd for the picker list. Equality and hash code are delegated to the wrapped Mvpd, so
 * items holding equal providers compare equal, and a null Mvpd hashes to 0.
 */
package com.eldelin.fuugo.adobepass.impl.mvpdpicker;

import com.adobe.adobepass.accessenabler.models.Mvpd;

/**
 * A model class.
 */
public final class MvpdItem {

	final Mvpd mvpd;

	public MvpdItem(Mvpd mvpd) {
		this.mvpd = mvpd;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MvpdItem that = (MvpdItem)o;
		return (mvpd != null ? mvpd.equals(that.mvpd) : that.mvpd == null);
	}

	@Override
	public final int hashCode() {
		return mvpd != null ? mvpd.hashCode() : 0;
	}
}
