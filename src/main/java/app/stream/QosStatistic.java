/*
 * Tracks QoS timing for one play session and sends three kinds of "e" messages through its
 * PlaySession. One qosurl carries the time of the first onGotUrl, one qosimage carries the stream
 * start time, and repeated qosupdate2 messages report dropped frames and buffering. Every send
 * waits for onSessionReady, which then retries all three with the data gathered so far. Updates
 * also wait for setUpdateFlags and are rate-limited: 10 s apart for the first five and 60 s after
 * that, with a delayed task retrying. buildQosPlayNode supplies a qosplay element with
 * pull-session timestamps.
 */
package app.stream;

import app.net.SyncComponent;
import app.seldelix.ByteTable;
import util.xml.XmlElement;

public final class QosStatistic
implements ByteTable
{
	protected boolean buffering;
	protected boolean dropped;
	/**
	 * Cleared by reset. While it is false, a stream start report is logged and dropped.
	 */
	boolean canReport;
	private boolean updatesSet;
	private boolean sessionReady;
	/**
	 * Stays at -1 until the first onGotUrl, and qosurl cannot be sent before then.
	 */
	private long gotUrlTime = -1L;

	/**
	 * Stays at -1 until a stream start is accepted, and qosimage cannot be sent before then.
	 */
	private long streamStartTime = -1L;

	private boolean urlSent = false;
	private boolean imageSent = false;

	/**
	 * When null, the sendingqosimage attribute is left out of qosurl.
	 */
	private Boolean reportingStart = null;
	/**
	 * Sent and reset to zero by each update that includes dropped frames.
	 */
	private long droppedFrames = 0L;

	/**
	 * Number of updates sent. It chooses between the 10 s and 60 s intervals.
	 */
	private int updateCount = 0;
	/**
	 * In component time, and 0 until the first update is sent.
	 */
	private long lastUpdateTime = 0L;
	boolean streamStartCalled = false;
	/**
	 * Scheduled for delayed retries and unscheduled right before each send.
	 */
	private final Runnable qosUpdateTask = new PullSessionStarter(this);
	private final PlaySession reporter;
	/**
	 * Wall-clock time at construction, reported as tsuserrequest.
	 */
	private final long userRequestTime;
	private final SyncComponent scheduler;
	/**
	 * Counts onGotUrl calls, but only the first one stamps gotUrlTime.
	 */
	private int timesGotUrl;

	/**
	 * When openedNow is true the rate limit is skipped. The checks run in order: session ready,
	 * flags set, at least one kind of value chosen, data present or no update yet sent, then the
	 * interval.
	 */
	private void sendQosUpdate(boolean openedNow)
	{
		if (!this.sessionReady)
		{
			this.reporter.logWithPid("Could not send qosupdate2 message as the play session is not ready yet. ", 10);
		}
		else if (!this.updatesSet)
		{
			this.reporter.logWithPid("Could not send qosupdate2 message as we must wait for the API user to specify which updates will be reported", 15);
		}
		else if ((!this.buffering) && (!this.dropped))
		{
			this.reporter.logWithPid("Could not send qosupdate2 message as OSA user has specified that no update values are reported. ", 15);
		}
		else
		{
			boolean hasBufferValues = (this.buffering) && (0L > 0L);
			boolean hasDroppedValues = (this.dropped) && (this.droppedFrames > 0L);

			// The first update is sent even with no data, because lastUpdateTime is still 0.
			if ((!hasBufferValues) && (!hasDroppedValues) && (this.lastUpdateTime != 0L))
			{
				this.reporter.logWithPid("Could not send qosupdate2 message as we have no data to send. ", 15);
			}
			else
			{
				long currentTime = this.reporter.component.now();
				// Example: lastUpdateTime 50000, updateCount 2, now 55000. The earliest next send
				// is 60000, so it retries in 5000 ms. With updateCount 5 the earliest would be
				// 110000.
				if ((this.lastUpdateTime > 0L) && (!openedNow))
				{
					// earliest time the next update may be sent
					long minimumInterval = this.lastUpdateTime;
					if (this.updateCount < 5)
					{
						minimumInterval += 10000L;
					}
					else
					{
						minimumInterval += 60000L;
					}

					if (minimumInterval > currentTime)
					{
						long waitTime = minimumInterval - currentTime;
						this.reporter.logWithPid("Will not send qosupdate2 message now as we did it not so long ago. Trying agian in " + waitTime + " millis", 15);

						this.scheduler.scheduleDelayed(waitTime, this.qosUpdateTask);
						return;
					}
				}

				this.scheduler.removeRunnable(this.qosUpdateTask);

				XmlElement builder = new XmlElement("e");
				builder.setAttribute("cmd", "qosupdate2");

				if (this.buffering)
				{
					builder.setAttribute("bufcount", 0L == 0L ? "0" : "1");
					builder.setAttribute("bufmillis", "0");
					builder.setAttribute("bufeventmillis", "0");
				}
				if (this.dropped)
				{
					builder.setAttribute("droppedframes", new StringBuilder(String.valueOf(this.droppedFrames)).toString());
					// Reset after reporting, so each update carries only the frames since the
					// previous one.
					this.droppedFrames = 0L;
				}
				// tsnow uses wall-clock time, while the interval check uses the component's clock.
				builder.setAttribute("tsnow", new StringBuilder(String.valueOf(System.currentTimeMillis())).toString());

				this.reporter.logWithPid("Sending qosupdate2 message: " + builder.toPrettyString(), 15);

				// The time and count are updated before sending, so the next interval is measured
				// from this send.
				this.lastUpdateTime = currentTime;
				this.updateCount += 1;
				this.reporter.sendXml(builder);

			}
		}
	}

	/**
	 * Before a new url is parsed: its stream start can only be reported if the url says so.
	 */
	final void reset()
	{
		this.canReport = false;
	}

	/**
	 * Becoming ready retries all three messages. The update ignores the interval here.
	 */
	protected final void onSessionReady()
	{
		this.sessionReady = true;
		sendQosUpdate(true);
		sendQosUrl();
		sendQosImage();
	}

	QosStatistic(PlaySession reporter, SyncComponent scheduler)
	{
		this.reporter = reporter;
		this.userRequestTime = System.currentTimeMillis();
		this.scheduler = scheduler;
		this.timesGotUrl = 0;
	}

	/**
	 * Sends at most once, and only after the session is ready and a stream start is recorded.
	 */
	private void sendQosImage()
	{
		if (!this.sessionReady)
		{
			this.reporter.logWithPid("Could not send qosimage message as play sesion is not ready yet", 15);
		}
		else if (this.imageSent)
		{
			this.reporter.logWithPid("Could not send qosimage message as we have already sent it once ", 15);
		}
		else if (this.streamStartTime == -1L)
		{
			this.reporter.logWithPid("Could not send qosimage message as we have no data to send (yet). ", 15);
		}
		else
		{
			XmlElement builder = new XmlElement("e");
			builder.setAttribute("cmd", "qosimage");
			builder.setAttribute("tsnow", new StringBuilder(String.valueOf(this.streamStartTime)).toString());
			this.imageSent = true;
			this.reporter.sendXml(builder);
		}
	}

	/**
	 * streamStartCalled is set before canReport is checked, so a first call that is rejected also
	 * blocks every later call.
	 */
	public final void eventStreamStart2()
	{
		if (this.streamStartCalled)
		{
			this.reporter.logWithPid("API user called eventStreamStart() more than once for the same QosStatistic object (i.e. same pid); Ignoring. ", 15);
		}
		else
		{
			this.streamStartCalled = true;

			if (!this.canReport)
			{
				this.reporter.logWithPid("Someone tried to report stream start for the first time for a pid, but we are not able to consume it right now. I.e. the latest gotUrl() call that this QosStatistic object was provided in, was not caused directly by a play request (e.g. an auto-bitrate change) and after that someone tried to set stream start.", 10);
			}
			else if (this.streamStartTime != -1L)
			{
				this.reporter.logWithPid("Someone tried to report stream start more than once! ", 10);
			}
			else
			{
				this.streamStartTime = System.currentTimeMillis();
				sendQosImage();
			}
		}
	}

	/**
	 * Sends at most once, and only after the session is ready and the first URL time is recorded.
	 */
	private void sendQosUrl()
	{
		if (!this.sessionReady)
		{
			this.reporter.logWithPid("Could not send qosurl message as play sesion is not ready yet", 15);
		}
		else if (this.gotUrlTime == -1L)
		{
			this.reporter.logWithPid("Could not send qosurl message as we have no time stamp to send. ", 15);
		}
		else if (this.urlSent)
		{
			this.reporter.logWithPid("Could not send qosurl message as we have already sent it once ", 15);
		}
		else
		{
			XmlElement builder = new XmlElement("e");
			builder.setAttribute("cmd", "qosurl");
			builder.setAttribute("tsnow", new StringBuilder(String.valueOf(this.gotUrlTime)).toString());
			if (this.reportingStart != null)
			{
				builder.setAttribute("sendingqosimage", this.reportingStart.toString());
			}
			this.urlSent = true;
			this.reporter.sendXml(builder);
		}
	}

	/**
	 * Only the first call counts, and later calls just log. It sends an update at once, bypassing
	 * the interval.
	 */
	public final void setUpdateFlags(boolean buffering1, boolean dropped1)
	{
		if (this.updatesSet)
		{
			this.reporter.logWithPid("Not setting which QoS update data to report, as we have already done that. Arguments where Buffering: " + buffering1 + ", dropped: " + dropped1 + ". +Already set where Buffering: " + this.buffering + ", dropped: " + this.dropped + ".", 15);
		}
		else
		{
			this.updatesSet = true;
			this.dropped = dropped1;
			this.buffering = buffering1;
			this.reporter.logWithPid("Setting which QoS update data to report. Buffering: " + this.buffering + ", dropped: " + this.dropped, 15);

			sendQosUpdate(true);

		}
	}

	/**
	 * Returns null when the session is null or not open, so callers must handle a missing node.
	 */
	protected final XmlElement buildQosPlayNode(PullSession2 session)
	{
		XmlElement builder = null;

		if ((session != null) && (session.isOpenState()))
		{
			builder = new XmlElement("qosplay");
			builder.setAttribute("timescale", "system");
			builder.setAttribute("tsnow", new StringBuilder(String.valueOf(System.currentTimeMillis())).toString());
			builder.setAttribute("tsopen", new StringBuilder(String.valueOf(session.pull.openedAt)).toString());
			builder.setAttribute("tsisopen", new StringBuilder(String.valueOf(session.pull.isOpenAt)).toString());
			builder.setAttribute("tsuserrequest", new StringBuilder(String.valueOf(this.userRequestTime)).toString());
		}
		else
		{
			reporter.logWithPid("Could not append qosplay node to play message as we have no open pull session session yet. ", 10);
		}
		return builder;
	}

	/**
	 * Later calls are only counted. They neither restamp the time nor resend.
	 */
	protected final void onGotUrl()
	{
		this.timesGotUrl += 1;

		if (this.timesGotUrl == 1)
		{
			this.gotUrlTime = System.currentTimeMillis();
			sendQosUrl();
		}
	}

	/**
	 * Update path that obeys the interval (openedNow is false).
	 */
	static void flushUpdate(QosStatistic stats)
	{
		stats.sendQosUpdate(false);
	}

	/**
	 * Has effect only before the first onGotUrl, since the qosurl built from that time carries
	 * this value.
	 */
	protected final void setReportingStreamStart2(Boolean reportingStart2)
	{
		if (this.gotUrlTime == -1L)
		{
			this.reportingStart = reportingStart2;
		}
		else
		{
			this.reporter.logWithPid("setReportingStreamStart(" + reportingStart2 + ") called after setGotUrl(), so it has no effect.", 10);
		}
	}
}
