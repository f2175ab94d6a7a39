package com.eldelin.fuugo.coremobile;

/**
 * <p>Pauses cast playback in {@link CastPlayerActivity} and reloads its current item.</p>
 */
final class CastPlayerRunnable implements Runnable
{
    /** Reference to the activity. */
    final CastPlayerActivity activity;

    /**
     * <p>Create a new handler for the given activity.</p>
     *
     * @param activity Player activity.
     */
    CastPlayerRunnable(final CastPlayerActivity activity)
    {
        // Holds the activity itself, so the runnable keeps it alive until run.
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.onCastPause();

        // Reloads the item held at run time, which may differ from the one current when this
        // runnable was created.
        activity.onItemChanged(activity.currentItem);
    }

}
