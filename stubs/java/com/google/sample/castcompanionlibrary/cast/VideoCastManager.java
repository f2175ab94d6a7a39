/*
 * Stand-in for the Cast Companion Library (com.google.sample.castcompanionlibrary.cast.VideoCastManager):
 * the app's one link to a cast device. No device is discovered on this machine, so none is connected
 * unless a test's own call switches one on (CastDevice.switchOn(); the cast button then offers it) or
 * connects one (onDeviceSelected(new CastDevice(name)); null loses it again).
 * While connected, the manager sends load/play/pause/stop to the device and reads its state back;
 * what happens (connected, receiver application launched, status or metadata updated, disconnected)
 * is told to the consumers on the main thread, and the mini controllers show the device's media only
 * while it has media loaded. Without a device every remote call throws NoConnectionException.
 */
package com.google.sample.castcompanionlibrary.cast;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.sample.castcompanionlibrary.widgets.MiniController;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class VideoCastManager implements MiniController.OnMiniControllerChangedListener {

    private static VideoCastManager instance;

    private final String applicationId;
    private Context application;
    private Context context;
    private boolean stopOnDisconnect = true;
    private int sessions;
    private final Set<IVideoCastConsumer> consumers = new LinkedHashSet<IVideoCastConsumer>();
    private final Set<MiniController> miniControllers = new LinkedHashSet<MiniController>();
    private volatile CastDevice device;
    /** The device just lost, readable while the consumers are told of the loss. */
    private volatile CastDevice leaving;
    private final Runnable statusListener = () -> post(() -> {
        for (IVideoCastConsumer consumer : consumers()) {
            consumer.onRemoteMediaPlayerStatusUpdated();
        }
        updateMiniControllers();
    });

    private VideoCastManager(Context context, String applicationId) {
        this.context = context;
        this.application = context.getApplicationContext();
        this.applicationId = applicationId;
    }

    /**
     * Unlike the library, which uses targetActivity for the screen its notification and
     * lock-screen controls open and dataNamespace for a custom message channel to the receiver,
     * this stub ignores both arguments.
     */
    public static synchronized VideoCastManager initialize(Context context, String applicationId,
            Class<?> targetActivity, String dataNamespace) {
        if (instance == null) {
            instance = new VideoCastManager(context, applicationId);
        }
        return instance;
    }

    /**
     * Empty here: the library turns on the features the flags name (such as notifications,
     * lock-screen controls or debug logging), and this stub has none of them.
     */
    public void enableFeatures(int features) {
    }

    public void setContext(Context context) {
        Context app = context.getApplicationContext();
        if (app != application) {
            // the library lives as long as its application's process: a new one starts afresh
            application = app;
            consumers.clear();
            miniControllers.clear();
            if (device != null) {
                device.setStatusListener(null);
                device = null;
            }
        }
        this.context = context;
    }

    public void clearContext(Context context) {
        if (this.context == context) {
            this.context = null;
        }
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
        this.stopOnDisconnect = stopOnDisconnect;
    }

    /**
     * Empty here: in the library, counting visible screens starts device discovery when the count
     * rises from zero and stops it when the count falls back to zero, but this stub keeps no
     * count.
     */
    public void incrementUiCounter() {
    }

    /**
     * Empty here as well: no count falls, so discovery never stops.
     */
    public void decrementUiCounter() {
    }

    /**
     * Makes the menu's item the cast button: tapping it offers the devices found on the network
     * (CastDevice.getFound()) and connects the one chosen, or tells that none was found.
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            item.setOnMenuItemClickListener(tapped -> {
                final CastDevice[] found = CastDevice.getFound().toArray(new CastDevice[0]);
                String[] names = new String[found.length];
                for (int i = 0; i < found.length; i++) {
                    names[i] = found[i].getFriendlyName();
                }
                AlertDialog.Builder chooser = new AlertDialog.Builder(context).setTitle("Cast to");
                if (found.length == 0) {
                    chooser.setMessage("No cast devices found");
                } else {
                    chooser.setItems(names, (dialog, which) -> onDeviceSelected(found[which]));
                }
                chooser.show();
                return true;
            });
        }
        return item;
    }

    public void addVideoCastConsumer(IVideoCastConsumer consumer) {
        consumers.add(consumer);
    }

    public void removeVideoCastConsumer(IVideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    public void addMiniController(MiniController miniController) {
        miniControllers.add(miniController);
        miniController.setOnMiniControllerChangedListener(this);
        update(miniController);
    }

    public void removeMiniController(MiniController miniController) {
        miniControllers.remove(miniController);
    }

    @Override
    public void onPlayPauseClicked(View view) {
        try {
            togglePlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Connects the given device (the route a user picks), or with null loses the connected one. */
    public void onDeviceSelected(final CastDevice selected) {
        if (selected == device) {
            return;
        }
        final CastDevice lost = device;
        if (lost != null) {
            device = null;
            lost.setStatusListener(null);
            if (stopOnDisconnect) {
                lost.stop();
            }
            post(() -> {
                leaving = lost;
                for (IVideoCastConsumer consumer : consumers()) {
                    consumer.onDisconnected();
                }
                leaving = null;
                updateMiniControllers();
            });
        }
        if (selected != null) {
            device = selected;
            selected.setStatusListener(statusListener);
            final String sessionId = "session-" + (++sessions);
            post(() -> {
                for (IVideoCastConsumer consumer : consumers()) {
                    consumer.onConnected();
                }
                for (IVideoCastConsumer consumer : consumers()) {
                    consumer.onApplicationConnected(new ApplicationMetadata(applicationId), sessionId, true);
                }
                updateMiniControllers();
            });
        }
    }

    public boolean isConnected() {
        return device != null;
    }

    public int getPlaybackStatus() {
        CastDevice d = device;
        return d != null ? d.getPlayerState() : MediaStatus.PLAYER_STATE_IDLE;
    }

    public int getIdleReason() {
        CastDevice d = device;
        return d != null ? d.getIdleReason() : MediaStatus.IDLE_REASON_NONE;
    }

    /**
     * customData is dropped here, while the library sends it to the receiver with the load
     * request.
     */
    public void loadMedia(MediaInfo media, boolean autoPlay, int position, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        CastDevice d = connected();
        post(() -> {
            for (IVideoCastConsumer consumer : consumers()) {
                consumer.onRemoteMediaPlayerMetadataUpdated();
            }
        });
        d.load(media, autoPlay, position);
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        connected().play();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        connected().pause();
    }

    public void togglePlayback() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        if (getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING) {
            pause();
        } else {
            play();
        }
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        connected().stop();
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        return connected().isMediaLoaded();
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        return readable().getPosition();
    }

    /** The stand-in receiver does not read the stream, so the duration is unknown: 0. */
    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        readable();
        return 0;
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        return readable().getMedia();
    }

    private CastDevice connected() throws NoConnectionException {
        CastDevice d = device;
        if (d == null) {
            throw new NoConnectionException("no cast device connected");
        }
        return d;
    }

    private CastDevice readable() throws NoConnectionException {
        CastDevice d = leaving;
        return d != null ? d : connected();
    }

    private ArrayList<IVideoCastConsumer> consumers() {
        return new ArrayList<IVideoCastConsumer>(consumers);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void updateMiniControllers() {
        for (MiniController miniController : new ArrayList<MiniController>(miniControllers)) {
            update(miniController);
        }
    }

    private void update(MiniController miniController) {
        CastDevice d = device;
        if (d != null && d.isMediaLoaded()) {
            MediaMetadata metadata = d.getMedia().getMetadata();
            miniController.setTitle(metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : null);
            miniController.setPlaybackStatus(d.getPlayerState());
            miniController.setVisibility(View.VISIBLE);
        } else {
            miniController.setVisibility(View.GONE);
        }
    }
}
