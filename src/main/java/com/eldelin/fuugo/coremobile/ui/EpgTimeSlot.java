/*
 * Holds the fixed start and end dates of one EPG time slot, which toString shows as a range.
 */
package com.eldelin.fuugo.coremobile.ui;

import java.util.Date;

final class EpgTimeSlot
{
	final Date start;
	final Date end;
	
	EpgTimeSlot(Date start, Date end)
	{
		this.start = start;
		this.end = end;
	}
	
	@Override
	public final String toString()
	{
		return "TimeSlot@range=" + start + " - " + end;
	}
}
