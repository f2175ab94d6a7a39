/*
 * Gives a page a new target object; each implementer checks the object's type itself.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

public interface Locatable {
	void setLocation(Object param);
}
