/*
 * Decides whether content may play for a user's age and delivers one of AuthorizationState's age
 * verification results through an AgeCheckCallback. checkPlayback sends a program with a rating
 * system down the live path to checkLive2, sometimes after waiting for the shared liveChecker
 * loader to report a change through LiveCheckCallback; other rated content goes straight to
 * checkStatus2. checkLive2 picks the rating in force now or at the seek position, taking it either
 * from a scheduled child or from the program's most strict linear rating. checkStatus2 weighs the
 * user's age, the reserved threshold and the rating's hour window.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.ParentalRating;
import com.eldelin.fuugo.model.ParentalRatingSystem;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public final class PlaybackAgeGate
{
	/**
	 * Created lazily for the first enabled program, then shared by every later check and by
	 * LiveCheckCallback, which removes its observer from it.
	 */
	static Navigator liveChecker = null;
	
	// ============================================================================================
	static void checkPlayback(Content content, int userAge, int reserved, Date serverTime, int seekOffset, AgeCheckCallback callback)
	{
		if (content instanceof Program)
		{
			// A program without a rating system passes outright, and a disabled program skips the
			// loader and is checked at once.
			if (content.getRatingSystem() != null)
			{
				Program program = (Program) content;
				// Marked expanded here; checkLive2 sets it back to false when it runs.
				program.setExpanded(true);
				
				if (program.isEnabled())
				{
					new StringBuilder("loadEpgAndCheckLive() - ").append(program);
					if (liveChecker == null) liveChecker = new MediaItemLoader();
					
					// When the loader does not contain the program, no observer is added and the
					// program is evaluated at once instead.
					if (liveChecker.contains(program))
					{
						LiveCheckCallback callback2 = new LiveCheckCallback(program, userAge, reserved, serverTime, seekOffset, callback);
						liveChecker.addObserver(callback2);
						
						liveChecker.remove(program);
					}
					else
					{
						checkLive2(program, userAge, reserved, serverTime, seekOffset, callback);
					}
				}
				else
				{
					checkLive2(program, userAge, reserved, serverTime, seekOffset, callback);
				}
			}
			else 
			{
				callback.onResult(AuthorizationState.AGE_VERIFICATION_PASS);
			}
		}
		else if (content.getRating() != null)
		{
			// Non-program content is judged by its own rating with isSchedule false, so when the
			// PIN is waived the hour window can demand verification only for PRODUCT content.
			callback.onResult(checkStatus2(content, content.getRating(), userAge, reserved, serverTime, false));
		}
		else 
		{
			callback.onResult(AuthorizationState.AGE_VERIFICATION_PASS);
		}
	}

	// ============================================================================================
	/*package*/static void checkLive2(Program program, int userAge, int reserved, Date serverTime, int seekOffset, AgeCheckCallback callback)
	{
		new StringBuilder("checkLive() - ").append(program).append(", seekOffset: ").append(seekOffset);
		AuthorizationState status2;
		program.setExpanded(false);
		
		// The air date serves as the expiry; a null air date counts as expired and goes straight
		// to the rating checks.
		Date expiry = program.getAirDate();
		
		boolean expired = true;
		if (expiry != null)
		{
			// shift the expiry by the seek offset
			Calendar expiryCal = Calendar.getInstance();
			expiryCal.setTime(expiry);
			expiryCal.add(Calendar.MILLISECOND, seekOffset);
			
			new StringBuilder("isExpired() - ").append(program);
			new StringBuilder("... expires at (epg time): ").append(expiry);
			new StringBuilder("... expires at (seek time): ").append(expiryCal.getTime());
			new StringBuilder("... server time: ").append(serverTime);
			
			// Example: an air date of 20:00 with seekOffset 600000 ms shifts the expiry to 20:10,
			// so serverTime 20:05 passes without any rating check, while 20:11 goes on to the
			// rating checks.
			expired = serverTime.after(expiryCal.getTime());
			if (!expired)
				new StringBuilder("... expires in: ").append(DateUtils.formatUtcTime(expiryCal.getTime().getTime() - serverTime.getTime()));
		}
		
		if (expired)
		{
			if (seekOffset != 0)
			{
				new StringBuilder("checkPastTime() - ").append(program);
				// seeking mode
				program.getIntMetadata(MetadataField.NDVR_BUFFER_SIZE, 0);
				
				Calendar seekPosition = Calendar.getInstance();
				seekPosition.setTime(serverTime);
				// The seek position is serverTime minus seekOffset plus a 10 second margin;
				// serverTime 21:00:00 with seekOffset 600000 gives 20:50:10, and the child
				// scheduled at that moment is looked up.
				seekPosition.add(Calendar.MILLISECOND, -seekOffset);
				seekPosition.add(Calendar.MILLISECOND, 10000);

				Scheduled pastProgram = Schedules.findAt(program.getChildren(), seekPosition.getTime());
				if (pastProgram != null)
				{
					new StringBuilder("... Program to seek: ").append(pastProgram);
					ParentalRating rating2 = pastProgram.getRating();
					// A scheduled child with its own rating is judged by that rating; otherwise
					// the program's most strict linear rating at the seek position applies, and
					// the seek time also decides the hour window.
					status2 = rating2 != null
							? checkStatus2(pastProgram, rating2, userAge, reserved, seekPosition.getTime(), true)
							: checkStatus2(program, getMostStrictRating(program, seekPosition.getTime()), userAge, reserved, seekPosition.getTime(), true);
				}
				else
				{
					new StringBuilder("... - WARNING - no EPG for: ").append(seekPosition.getTime());
					status2 = checkStatus2(program, getMostStrictRating(program, seekPosition.getTime()), userAge, reserved, seekPosition.getTime(), true);
				}
			}
			else
			{
				// present mode
				new StringBuilder("checkPresentTime() - ").append(program);
				
				// The content from program.getNext() is judged by its own rating at serverTime; if
				// that content is null or unrated, the program's most strict linear rating at
				// serverTime applies.
				Content currentProgram = program.getNext();
				if (currentProgram != null)
				{
					new StringBuilder("... current Program: ").append(currentProgram);
					
					Scheduled nextProgram = program.getPrevious();
					if (nextProgram != null)
					{
						new StringBuilder("... next Program starts in: ").append(DateUtils.minutesBetween2(new Date(), nextProgram.getStart())).append(" mins");
					}
					ParentalRating currentRating = currentProgram.getRating();
					status2 = currentRating != null
							? checkStatus2(currentProgram, currentRating, userAge, reserved, serverTime, true)
							: checkStatus2(program, getMostStrictRating(program, serverTime), userAge, reserved, serverTime, true);
				}
				else
				{
					status2 = checkStatus2(program, getMostStrictRating(program, serverTime), userAge, reserved, serverTime, true);
				}
			}
		}
		else
		{
			status2 = AuthorizationState.AGE_VERIFICATION_PASS;
		}
		
		callback.onResult(status2);
	}
	
	// ============================================================================================
	private static AuthorizationState checkStatus2(Content content, ParentalRating rating, int userAge, int reserved, Date serverTime, boolean isSchedule)
	{
		new StringBuilder("checkStatus() - ").append(content).append(", ").append(rating);
		
		AuthorizationState status2;
		// A rating that needs no PIN passes whatever the user's age, and for one that does, an age
		// of zero or less counts as unknown.
		if (rating.isPinRequired())
		{
			if (userAge <= 0)
			{
				status2 = AuthorizationState.AGE_VERIFICATION_UNKNOWN_AGE;
			}
			else
			{
				// check user age
				boolean canWatch = userAge >= rating.age;
				
				// Users younger than rating.age get RESTRICTED; older users go on to the PIN and
				// hour window checks.
				if (canWatch)
				{
					boolean askPin = true;
					// reserved 0 leaves askPin on, 99 turns it off for every rating, and any other
					// value turns it off only when the rating's age is at most reserved; for
					// example, reserved 16 keeps the PIN for an 18 rating, while reserved 18 drops
					// it.
					if (reserved != 0)
					{
						if (reserved == 99)
						{
							// ignore all
							askPin = false;
						}
						else if (rating.age <= reserved)
						{
							new StringBuilder("... PIN not required. Age requirement for content (")
								.append(rating.age).append(") is less than user's min age (").append(reserved).append(")");
							askPin = false;
						}
						else 
						{
							new StringBuilder("... Should ask PIN. Age requirement for content (")
								.append(rating.age).append(") is greater than user's min age (").append(reserved).append(")");
						}
					}
					
					// With askPin, REQUIRED depends on the hour window alone; without it, REQUIRED
					// also needs a schedule check or PRODUCT content. Example: userAge 30, rating
					// 18 valid from 20 to 24, server hour 22: reserved 16 gives REQUIRED, while
					// reserved 18 on non-schedule, non-PRODUCT content gives PASS.
					status2 = askPin 
							? 
								shouldVerifyAgeNow2(rating, serverTime) 
									? AuthorizationState.AGE_VERIFICATION_REQUIRED 
									: AuthorizationState.AGE_VERIFICATION_PASS 
							: 
								shouldVerifyAgeNow2(rating, serverTime) && (isSchedule || content.getType() == ContentType.PRODUCT) 
									? AuthorizationState.AGE_VERIFICATION_REQUIRED 
									: AuthorizationState.AGE_VERIFICATION_PASS;
				}
				else 
				{
					new StringBuilder("checkStatus() -  underage user: ").append(userAge).append(". Required age: ").append(rating.age).append(". Go get some xp!");
					status2 = AuthorizationState.AGE_VERIFICATION_RESTRICTED;
				}
			}
		}
		else 
		{
			status2 = AuthorizationState.AGE_VERIFICATION_PASS;
		}
		return status2;
	}
	
	// ============================================================================================
	private static boolean shouldVerifyAgeNow2(ParentalRating rating, Date serverTime)
	{
		Calendar cal = Calendar.getInstance();
		// use server time
		cal.setTime(serverTime);
		
		// The hour is read in the default time zone and the window is half-open; validFrom 20 and
		// validTo 24 cover 20:00 to 23:59.
		int nowValue = cal.get(Calendar.HOUR_OF_DAY);
		new StringBuilder("shouldVerifyAgeNow() - current hour: ").append(nowValue).append(", rating is valid: ").append(rating.validFrom).append("-").append(rating.validTo);
		return nowValue >= rating.validFrom && nowValue < rating.validTo;
	}

	// ============================================================================================
	private static ParentalRating getMostStrictRating(Program program, Date d)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		
		// Among LINEAR ratings whose window contains d's hour, the highest age wins, and a later
		// entry wins ties because of >=; for example, ages 12 (6 to 22) and 18 (22 to 24) at 23:00
		// give the 18 rating.
		int maxRequiredAge = 0;
		ParentalRatingSystem ratingSystem = program.getRatingSystem();
		ParentalRating bestRating = null;
		new StringBuilder("getMostStrictParentalRatingForTime() - ").append(program).append(" uses: ").append(ratingSystem);
		
		Vector<ParentalRating> linearRatings = ratingSystem.ratingsOfType("LINEAR");
		for (ParentalRating parentalRating : linearRatings)
		{
			ParentalRating bestRatingRef = null;
			
			if (parentalRating.age >= maxRequiredAge && shouldVerifyAgeNow2(parentalRating, d))
			{
				maxRequiredAge = parentalRating.age;
				bestRatingRef = parentalRating;
			}
			if (bestRatingRef != null)
			{
				bestRating = bestRatingRef;
			}
		}
		
		// If no LINEAR rating is in force at that hour, the last one in the list is returned.
		return bestRating == null ? linearRatings.lastElement() : bestRating;
	}
	
	// ============================================================================================
	static void setExpiryForLive(Content content, Date serverTime, int seekOffset)
	{
		if (content instanceof Program)
		{
			Program program = (Program) content;
			Calendar cal;
			
			cal = Calendar.getInstance();
			cal.setTime(serverTime);
			// The end is taken from the schedule entry at serverTime minus seekOffset, without the
			// 10 second margin that checkLive2 adds.
			cal.add(Calendar.MILLISECOND, -seekOffset);
			
			Scheduled present = Schedules.findAt(program.getChildren(), cal.getTime());
			if (present != null)
			{
				if (present instanceof Scheduled)
				{
					Scheduled scheduled = (Scheduled) present;
					new StringBuilder("... expires at end of: ").append(scheduled);
					program.setEnd(scheduled.getEnd());
				}
			}
			else
			{
				// Without a schedule entry, the end becomes today's validTo hour of the most
				// strict rating at serverTime; Calendar is lenient by default, so validTo 24 rolls
				// over to 00:00 on the next day.
				new StringBuilder("setExpiryForLiveWithoutEpg() - ").append(program);
				ParentalRating mostStrictRating = getMostStrictRating(program, serverTime);
				
				cal = Calendar.getInstance();
				cal.setTime(serverTime);
				// expire at the hour the rating stops being valid
				cal.set(Calendar.HOUR_OF_DAY, mostStrictRating.validTo);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
			
				program.setEnd(cal.getTime());
				new StringBuilder("... expires at end of: ").append(mostStrictRating);
				new StringBuilder("... expires in ").append(DateUtils.formatUtcTime(program.getAirDate().getTime() - serverTime.getTime()));
			}
		}
	}
}
