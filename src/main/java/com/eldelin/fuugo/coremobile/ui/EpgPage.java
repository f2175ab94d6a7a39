/*
 * Holds one EPG page: an initially empty vector of time slots, plus start and end dates that stay
 * null until package code assigns them.
 */
package com.eldelin.fuugo.coremobile.ui;

import java.util.Date;
import java.util.Vector;

public final class EpgPage
{
	Vector<EpgTimeSlot> slots;
	Date start;
	Date end;
	
	EpgPage()
	{
		this.slots = new Vector<EpgTimeSlot>();
	}
	
	@Override
	public final String toString()
	{
		return "Page@range=" + start + " - " + end;
	}
	
	final void print2()
	{
		/* Debug lines are built but not written anywhere */
		new StringBuilder("print() - ").append(this);
		for (EpgTimeSlot slot : this.slots)
		{
			new StringBuilder("... ").append(slot);
		}
	}
}
