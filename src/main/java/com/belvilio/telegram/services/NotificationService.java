/*
 * Runs a background reminder that posts a notification at most once per six hours, and only while
 * neither a tun0 nor a ppp0 network interface is up. Each start intent becomes a Task on a
 * two-thread pool. A CMD_START task loops until a broadcast on INCOMING_BROADCAST_ACTION carrying
 * CMD_STOP sets its stop flag. Progress goes out on BROADCAST_ACTION: a start status when the loop
 * begins, and a finish status with an error code and the echoed extra data when it ends. The time
 * of the last reminder is stored in Preferences, so the six-hour spacing survives restarts.
 */
package com.belvilio.telegram.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.artjoker.tool.core.Preferences;
import com.belvilio.telegram.Launcher;
import com.belvilio.telegram.R;

import de.blinkt.openvpn.core.VpnStatus;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationService extends Service {
	public static final String TAG = "com.belvilio.telegram.services";

	/**
	 * Intent extra keys shared by the start intent, the incoming stop broadcast and the outgoing
	 * status broadcasts.
	 */
	public static final String KEY_COMMAND = TAG + "." + "command";
	public static final String KEY_ERROR_CODE = TAG + "." + "error_code";
	public static final String KEY_ADDITIONAL_DATA = TAG + "." + "additional.data";
	public static final String KEY_STATUS = TAG + "." + "status";

	public static final int NO_ADDITIONAL_DATA = -1;

	public static final String INCOMING_BROADCAST_ACTION = TAG + "." + "incoming_broadcast_action";
	public static final String BROADCAST_ACTION = TAG + "." + "broadcast_action";

	public static final int CMD_UNKNOWN = 0;
	public static final int CMD_START = 1;
	public static final int CMD_STOP = 2;


	/**
	 * Result codes carried under KEY_ERROR_CODE in finish broadcasts.
	 */
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_FAIL = 1;
	public static final int ERROR_COMMAND_NOT_IMPLEMENTED = 2;
	public static final int ERROR_WRONG_PARAMETER = 3;
	public static final int ERROR_MORE_DATA = 4;
	public static final int ERROR_NO_DATA = 5;

	public static final int BROADCAST_TASK_UNKNOWN = -1;
	public static final int BROADCAST_TASK_START = 6;
	public static final int BROADCAST_TASK_FINISH = 28;


	/**
	 * A CMD_START task holds its worker thread for as long as its loop runs, so with two threads
	 * any further tasks wait in the pool's queue.
	 */
	private final static int THREAD_POOL_CAPACITY = 2;

	private ExecutorService es = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// The pool is created here, before any onStartCommand call can submit a Task to it.
		es = Executors.newFixedThreadPool(THREAD_POOL_CAPACITY);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		es.execute(new Task(startId, intent));
		// If the process is killed, the system restarts the service and redelivers the last
		// intent, which starts the reminder loop again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		es.shutdown();
		es = null;
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	class Task implements Runnable {
		private static final int TIMER_NO_SET = -1;
		private BroadcastListener broadcastListener = null;
		private Intent args = null;
		private int startId = -1;
		private int cmd = CMD_UNKNOWN;
		private boolean isRunning = false;
		private volatile boolean forceToStop = false;

		public Task(int startId, Intent args) {
			this.startId = startId;
			this.args = args;
		}

		private void showNotification(Context context, String msg, String tickerText, boolean lowpriority, long when, VpnStatus.ConnectionStatus status) {
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification.Builder nbuilder = new Notification.Builder(context);
			nbuilder.setContentTitle(context.getString(R.string.notifcation_title));
			nbuilder.setContentTitle(context.getResources().getString(R.string.etwas_notify_title));
			nbuilder.setContentText(msg);

			nbuilder.setOnlyAlertOnce(true);
			nbuilder.setOngoing(false);
			nbuilder.setAutoCancel(true);

			Intent notificationIntent = new Intent(context, Launcher.class);
			// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same request and
			// replaces it, so a tap opens Launcher with this intent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			nbuilder.setContentIntent(contentIntent);
			nbuilder.setSmallIcon(R.mipmap.ic_notify_not_protected);
			// A zero timestamp leaves the builder's default posting time in place.
			if (when != 0)
				nbuilder.setWhen(when);

			if (tickerText != null && !tickerText.isEmpty())

				nbuilder.setTicker(tickerText);
			Notification notification = nbuilder.getNotification();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The fixed id 1 makes each new reminder replace the previous one instead of stacking.
			mNotificationManager.notify(1, notification);

		}

		/**
		 * Collects the names of the interfaces that are up and treats an active tun0 or ppp0 as a
		 * running VPN; if enumeration throws, only the names gathered so far count, so the result
		 * can be false.
		 */
		private boolean isVPNRunning() {
			List<String> networkList = new ArrayList<String>();
			try {
				for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					if (networkInterface.isUp())
						networkList.add(networkInterface.getName());
				}

			} catch (Exception e) {
			}
			return networkList.contains("tun0") || networkList.contains("ppp0");

		}

		/**
		 * Post Message with start info
		 */
		private void sendStartStatus() {
			Intent intent = new Intent(BROADCAST_ACTION)
					.putExtra(KEY_STATUS, BROADCAST_TASK_START)
					.putExtra(KEY_COMMAND, cmd);
			sendBroadcast(intent);
		}

		private Intent prepareFinishMessage(int iErrorCode) {
			return new Intent(BROADCAST_ACTION)
					.putExtra(KEY_STATUS, BROADCAST_TASK_FINISH)
					.putExtra(KEY_COMMAND, cmd)
					.putExtra(KEY_ERROR_CODE, iErrorCode)
					.putExtra(KEY_ADDITIONAL_DATA, NO_ADDITIONAL_DATA);
		}

		private Intent prepareFinishMessage(int iErrorCode, int additionalData) {
			return new Intent(BROADCAST_ACTION)
					.putExtra(KEY_STATUS, BROADCAST_TASK_FINISH)
					.putExtra(KEY_COMMAND, cmd)
					.putExtra(KEY_ERROR_CODE, iErrorCode)
					.putExtra(KEY_ADDITIONAL_DATA, additionalData);
		}

		private void start() {
			// The stored reminder_started flag is true while this loop runs and is reset to false
			// after it ends.
			Preferences preferences = new Preferences(getApplicationContext(), Launcher.class.getSimpleName());
			int additionalData = args.getIntExtra(KEY_ADDITIONAL_DATA, NO_ADDITIONAL_DATA);
			isRunning = true;
			preferences.putBoolean("com.artjoker.tool.core.reminder_started", true);
			// The stop receiver is registered once per task and unregistered after the loop ends.
			if (this.broadcastListener == null) {
				this.broadcastListener = new BroadcastListener();
				registerReceiver(this.broadcastListener, new IntentFilter(INCOMING_BROADCAST_ACTION));
			}


			sendStartStatus();
			do {

				long now = Calendar.getInstance().getTimeInMillis();
				// reminder interval is six hours (21600000 ms)
				long lastTs = preferences.getLong("com.artjoker.tool.core.last_protection_time", now - (21600000L + 1));

				if (now - lastTs > 21600000L && !isVPNRunning()) {
					String message = getApplicationContext().getResources().getString(R.string.etwas_notify_message);
					String ticket = "";
					showNotification(getApplicationContext(), message, ticket, false, 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
					preferences.putLong("com.artjoker.tool.core.last_protection_time", now);
				}

				// This uses the lastTs read before any notification. Example: a reminder 2 h ago
				// (7200000 ms) gives a wait of 21600000 - 7200000 = 14400000 ms, about 4 h; a gap
				// of 6 h or more gives a full 6 h wait.
				long sleepTime = (now - lastTs) >= 21600000L ? 21600000L : 21600000L - (now - lastTs);

				long startTime = SystemClock.elapsedRealtime();
				// Sleeping in 10-second steps means a stop request is seen within about 10 s.
				// elapsedRealtime keeps the wait independent of wall-clock changes.
				do {
					SystemClock.sleep(10 * 1000);
				} while (SystemClock.elapsedRealtime() - startTime < sleepTime && forceToStop == false);

			} while (forceToStop == false);
			NotificationService.this.sendBroadcast(prepareFinishMessage(ERROR_SUCCESS, additionalData));
			// stopSelfResult stops the service only if startId is still the most recent start
			// request.
			stopSelfResult(startId);
			NotificationService.this.unregisterReceiver(broadcastListener);
			broadcastListener = null;
			isRunning = false;
			forceToStop = false;
			preferences.putBoolean("com.artjoker.tool.core.reminder_started", false);
		}

		@Override
		public void run() {
			// cmd is kept in a field so that every status broadcast reports the command being run.
			// Only CMD_START does any work; other commands return without broadcasting.
			int action = cmd = args.getIntExtra(KEY_COMMAND, CMD_UNKNOWN);
			switch (action) {
				case CMD_START:
					start();
					break;
				default:
					break;
			}
		}

		private class BroadcastListener extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent args) {
				int action = args.getIntExtra(KEY_COMMAND, CMD_UNKNOWN);
				switch (action) {
					case CMD_STOP:
						// forceToStop is volatile, so the worker thread's loops see this write
						// made on the receiver's thread.
						forceToStop = true;
						break;
					default:
						break;
				}

			}
		}

	}

}
