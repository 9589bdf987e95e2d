package com.melvalia.menhaji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class MulticastServer {
	public static MulticastSocket serverSocket;
	public static InetAddress group;
	private int port, noTry;
	private boolean running = false;
	byte[] SbyteArray;
	/**
	 * The TTL of 4 set in init limits the datagrams to four router hops.
	 */
	private String multicastAddress = "230.192.0.11";
	public String msg = "";
	public boolean isImage;
	public byte[] orgByte;
	private Handler mHandler;
	private int mInterval = 2000;
	
	/**
	 * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
	 * that has one.
	 */
	public MulticastServer(int p) {
		port = p;
		mHandler = new Handler();
		init();
	}

	Runnable mStatusChecker = new Runnable() {
		@Override
		public void run() {
			try {
				start(orgByte);
			} catch (IOException e) {
				e.printStackTrace();

			}
			// Reposting itself repeats the task every 2000 ms until stopRepeatingTask.
			if (noTry != 5) {
				mHandler.postDelayed(mStatusChecker, mInterval);
			}
		}
	};

	void startRepeatingTask() {
		noTry = 0;
		mStatusChecker.run();
	}

	public void stopRepeatingTask() {
		noTry = 5;
		mHandler.removeCallbacks(mStatusChecker);
	}

	private void init() {

		try {
			group = InetAddress.getByName(multicastAddress);
			serverSocket = new MulticastSocket(port);
			serverSocket.setReuseAddress(true);
			serverSocket.setTimeToLive(4);
			serverSocket.joinGroup(group);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both sides are scaled to 30% and then saved as JPEG at quality 50. For example, 1000×800
	 * becomes 300×240.
	 */
	byte[] resizeImage(byte[] bt) {

		Bitmap b = BitmapFactory.decodeByteArray(bt, 0, bt.length);

		b = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * 0.3),
				(int) (b.getHeight() * 0.3), true);

		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 50, blob);
		return blob.toByteArray();
	}

	public void start(byte[] byteArray) throws IOException {
		if(noTry != 5) {
			// orgByte keeps the unshrunk bytes, so each repeat resizes from the original and does
			// not shrink it further.
			orgByte = byteArray;

			System.out.println("server started");

			SbyteArray = byteArray;

			if (!running) {

				running = true;

				new Thread(new Runnable() {
					public void run() {

						byte[] buf = null;
						DatagramPacket dgram = null;

						if (!isImage) {

							// This buffer is sized in chars, but setData swaps in the UTF-8 bytes
							// before each send.
							buf = new byte[msg.length()];
							dgram = new DatagramPacket(buf, buf.length, group,
									port);

						} else {

							SbyteArray = resizeImage(SbyteArray);

							dgram = new DatagramPacket(SbyteArray,
									SbyteArray.length, group, port);
						}

						while (running) {

							if (!isImage) {

								try {

									dgram.setData(msg.getBytes("UTF-8"), 0,
											msg.getBytes("UTF-8").length);

								} catch (UnsupportedEncodingException e) {

									e.printStackTrace();
								}

							} else {

								dgram.setData(SbyteArray, 0, SbyteArray.length);
							}

							// Clearing running here makes the loop body run once per thread, and
							// lets the next start spawn a new sender.
							running = false;
							noTry++;
							
							try {
								// init has printed why there is no socket
								if (serverSocket != null)
									serverSocket.send(dgram);
							} catch (IOException e) {
								e.printStackTrace();

							}
						}
					}
				}).start();
			}
		} else {
			stopRepeatingTask();
		}
	}

	public void stop() throws IOException {
		running = false;
	}

}
