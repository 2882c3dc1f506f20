/*
 * Two paths share one UsbManager. The receiver turns broadcasts into PermissionActivity's static
 * cardReaderMode: attach of a permitted reader or a granted answer sets it, detach clears it, and
 * onReaderGranted also closes the waiting dialog. readCard later picks a reader that already has
 * permission and runs read on its own thread. read opens the device and sends each command through
 * transmit and then ccid, so every exchange passes through ccid's one sequence counter.
 * waitingForCard and PermissionActivity's fields are static and shared with the activity and with
 * tests, so they outlive any one helper.
 */
package com.evvodex.ttdealersdk.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evvodex.ttdealersdk.activity.PermissionActivity;
import com.evvodex.ttdealersdk.callback.Callback;
import com.evvodex.ttdealersdk.docs.DocumentType;
import com.evvodex.ttdealersdk.document.DocumentSection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * USB MyKad reader support for PermissionActivity. The receiver asks for access to an attached
 * smart-card (CCID) reader and tells PermissionActivity when it may be used; readCard powers the
 * card and reads the holder's name and IC number from the JPN application over CCID XfrBlock
 * messages.
 */
public class UsbPermissionHelper {

    private static final String TAG = "UsbPermissionHelper";
    /**
     * The requestPermission PendingIntent carries this action and the receiver matches on it, so
     * both places must use this same string.
     */
    private static final String ACTION_USB_PERMISSION = "com.evvodex.tunedealer.USB_PERMISSION";

    /**
     * Set while PermissionActivity shows cardReaderDialog; a granted reader then dismisses it.
     */
    public static boolean waitingForCard = false;

    // CCID messages (USB CCID 1.1, section 6)
    private static final byte PC_TO_RDR_ICC_POWER_ON = 0x62;
    /**
     * XfrBlock wraps one APDU. DataBlock is the only reply type ccid accepts, and power-on uses
     * the same exchange.
     */
    private static final byte PC_TO_RDR_XFR_BLOCK = 0x6F;
    private static final byte RDR_TO_PC_DATA_BLOCK = (byte) 0x80;
    /**
     * Every CCID message, in both directions, starts with this 10-byte header, and its data begins
     * at this index.
     */
    private static final int CCID_HEADER = 10;
    /**
     * Applies to each bulkTransfer on its own, so one ccid exchange (send plus receive) may wait
     * up to 10 seconds.
     */
    private static final int TIMEOUT_MS = 5000;

    // JPN application of the MyKad and its personal-data file JPN-1-1
    private static final byte[] SELECT_JPN = {0x00, (byte) 0xA4, 0x04, 0x00, 0x0A,
            (byte) 0xA0, 0x00, 0x00, 0x00, 0x74, 0x4A, 0x50, 0x4E, 0x00, 0x10};
    /**
     * Sent right after SELECT_JPN. Only its status word is checked, and its data is dropped.
     */
    private static final byte[] GET_RESPONSE = {0x00, (byte) 0xC0, 0x00, 0x00, 0x05};
    /**
     * These offsets and lengths are written low byte first into readJpn11's APDUs, so 0x111
     * becomes 11 01 and 0x28 becomes 28 00.
     */
    private static final int NAME_OFFSET = 0xE9, NAME_LENGTH = 0x28;
    private static final int IC_OFFSET = 0x111, IC_LENGTH = 0x0D;

    /**
     * The activity gives the context and package name for permission requests, and its UsbManager
     * serves both the receiver and read.
     */
    private final Activity activity;
    private final UsbManager usbManager;
    /**
     * CCID bSeq for this helper's messages. It starts at 0, goes up by one per message and, being
     * a byte, wraps from FF back to 00 after 256 messages.
     */
    private byte sequence;

    /**
     * Handles three actions. Any other action falls through and nothing happens.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_DEVICE is read for every action, but only the attach and detach branches use
            // it. The permission branch relies on the grant flag alone.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                if (device != null && isCardReader(device)) {
                    // A reader that already has permission skips the system prompt and goes
                    // straight to reader mode.
                    if (usbManager.hasPermission(device)) {
                        onReaderGranted();
                    } else {
                        // setPackage limits the answer broadcast to this app. FLAG_MUTABLE lets
                        // the system add the device and the grant flag as extras when it answers.
                        Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(activity.getPackageName());
                        usbManager.requestPermission(device, PendingIntent.getBroadcast(activity, 0, permission, PendingIntent.FLAG_MUTABLE));
                    }
                }
            } else if (ACTION_USB_PERMISSION.equals(action)) {
                // A denial does nothing: reader mode stays as it was and any waiting dialog stays
                // open.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    onReaderGranted();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Detaching only clears reader mode. It neither dismisses nor reopens a dialog.
                if (device != null && isCardReader(device)) {
                    PermissionActivity.cardReaderMode = false;
                }
            }
        }
    };

    /**
     * The UsbManager is fetched once here and used for the whole life of the helper.
     */
    public UsbPermissionHelper(Activity activity) {
        this.activity = activity;
        this.usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Runs for every attach of an already permitted reader and for every granted answer, so it
     * must be harmless when repeated.
     */
    private void onReaderGranted() {
        PermissionActivity.cardReaderMode = true;
        if (waitingForCard && PermissionActivity.cardReaderDialog != null) {
            // The flag is cleared before the dismiss, so a second grant finds nothing to close.
            // The null check covers a grant that arrives while no dialog exists.
            waitingForCard = false;
            PermissionActivity.cardReaderDialog.dismiss();
        }
    }

    /**
     * Reads the card in the first granted reader on a background thread and delivers a MYKAD
     * section (fullName and icNumber) on the main thread. A failed read delivers
     * nothing; the caller's dialog stays open to be cancelled.
     */
    public void readCard(final Callback<DocumentSection> callback) {
        // Created on the caller's thread but bound to the main looper, so the callback runs where
        // views may be touched.
        final Handler main = new Handler(Looper.getMainLooper());
        // The thread name is what CardReaderTest looks for when it joins this read, so renaming it
        // breaks that wait.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final DocumentSection section = read();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(section);
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught here. It goes to the log and no result is posted.
                    Log.e(TAG, "Card read failed: " + e.getMessage());
                }
            }
        }, "mykad-reader").start();
    }

    private DocumentSection read() throws IOException {
        UsbDevice device = null;
        // Takes the first device in the manager's map that is a reader and already has permission.
        // Map order decides when several qualify.
        for (UsbDevice d : usbManager.getDeviceList().values()) {
            if (isCardReader(d) && usbManager.hasPermission(d)) {
                device = d;
                break;
            }
        }
        if (device == null) {
            throw new IOException("no card reader with permission");
        }
        UsbInterface usbInterface = readerInterface(device);
        UsbEndpoint in = null, out = null;
        // Of the interface's bulk endpoints, the last one found in each direction wins. Endpoints
        // of other types are skipped.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = endpoint;
                } else {
                    out = endpoint;
                }
            }
        }
        if (in == null || out == null) {
            throw new IOException("reader has no bulk endpoints");
        }
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            throw new IOException("reader cannot be opened");
        }
        try {
            // force true lets the interface be taken from a kernel driver. The return value is not
            // checked, so a failed claim only shows up as a failed transfer in ccid.
            connection.claimInterface(usbInterface, true);
            // Power-on with no data. The DataBlock it returns is discarded, but a missing or
            // inactive card already fails ccid's status check here, before any APDU.
            ccid(connection, in, out, PC_TO_RDR_ICC_POWER_ON, new byte[0]);
            // Selection has to come first. readJpn11's commands then read from the application
            // just selected.
            transmit(connection, in, out, SELECT_JPN);
            transmit(connection, in, out, GET_RESPONSE);
            // trim() drops leading and trailing characters up to space, including NUL padding, and
            // the name is decoded as ASCII.
            String name = new String(readJpn11(connection, in, out, NAME_OFFSET, NAME_LENGTH), StandardCharsets.US_ASCII).trim();
            // Every non-digit is removed, for example "12-34 " becomes "1234".
            String ic = new String(readJpn11(connection, in, out, IC_OFFSET, IC_LENGTH), StandardCharsets.US_ASCII).replaceAll("\\D", "");
            return new DocumentSection().documentType(DocumentType.MYKAD).fullName(name).icNumber(ic);
        } finally {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
    }

    /**
     * Set length, select the bytes of file 1 group 1 at offset, then read them.
     */
    private byte[] readJpn11(UsbDeviceConnection connection, UsbEndpoint in, UsbEndpoint out, int offset, int length) throws IOException {
        // The length goes low byte first into the last two bytes. For NAME_LENGTH 0x28 they are 28
        // 00.
        transmit(connection, in, out, new byte[]{(byte) 0xC8, 0x32, 0x00, 0x00, 0x05, 0x08, 0x00, 0x00,
                (byte) length, (byte) (length >> 8)});
        // The offset comes before the length, in the same byte order. IC_OFFSET 0x111 with
        // IC_LENGTH 0x0D gives 11 01 0D 00.
        transmit(connection, in, out, new byte[]{(byte) 0xCC, 0x00, 0x00, 0x00, 0x08, 0x01, 0x00, 0x01, 0x00,
                (byte) offset, (byte) (offset >> 8), (byte) length, (byte) (length >> 8)});
        // Here the length takes a single byte, which holds both lengths used, 0x28 and 0x0D.
        byte[] response = transmit(connection, in, out, new byte[]{(byte) 0xCC, 0x06, 0x00, 0x00, (byte) length});
        // transmit leaves the two status bytes on and guarantees they are there. A reply of 40
        // name bytes plus 90 00 returns the 40 bytes.
        return Arrays.copyOf(response, response.length - 2);
    }

    /**
     * Sends one APDU and returns the card's answer with its status word, which must be 90 00,
     * 61 xx, or the 91 08 and 94 xx that the JPN application gives to Set Length and Select Info.
     */
    private byte[] transmit(UsbDeviceConnection connection, UsbEndpoint in, UsbEndpoint out, byte[] apdu) throws IOException {
        byte[] response = ccid(connection, in, out, PC_TO_RDR_XFR_BLOCK, apdu);
        if (response.length < 2) {
            throw new IOException("no status word");
        }
        // Only SW1 decides. SW2 is read just for the message, so a reply ending 6A 82 fails with
        // "card refused: 6A82", while 61 05 passes.
        int sw1 = response[response.length - 2] & 0xFF;
        if (sw1 != 0x90 && sw1 != 0x61 && sw1 != 0x91 && sw1 != 0x94) {
            throw new IOException(String.format("card refused: %02X%02X", sw1, response[response.length - 1] & 0xFF));
        }
        return response;
    }

    /**
     * One CCID exchange on slot 0: a 10-byte header plus data out, a DataBlock back.
     */
    private byte[] ccid(UsbDeviceConnection connection, UsbEndpoint in, UsbEndpoint out, byte type, byte[] data) throws IOException {
        // Header bytes 3–5 (the upper length bytes and the slot) and 7–9 stay 0. Every message
        // therefore goes to slot 0 and carries at most 65535 data bytes.
        byte[] message = new byte[CCID_HEADER + data.length];
        message[0] = type;
        message[1] = (byte) data.length;
        message[2] = (byte) (data.length >> 8);
        // Post-increment, so a new helper's first message, the power-on, carries 0.
        message[6] = sequence++;
        System.arraycopy(data, 0, message, CCID_HEADER, data.length);
        if (connection.bulkTransfer(out, message, message.length, TIMEOUT_MS) != message.length) {
            throw new IOException("reader did not take the message");
        }
        // Room for the header plus 512 data bytes. A longer reply does not fit this buffer.
        byte[] answer = new byte[CCID_HEADER + 512];
        int read = connection.bulkTransfer(in, answer, answer.length, TIMEOUT_MS);
        // Checks the reply type and the low two bits of bStatus, which are 0 only when the card is
        // present and active. A failed transfer returns -1 and fails the first test.
        if (read < CCID_HEADER || answer[0] != RDR_TO_PC_DATA_BLOCK || (answer[7] & 0x03) != 0) {
            throw new IOException("reader reported an error");
        }
        // The length comes from bytes 1–2, and the higher bytes are ignored. It is clamped to what
        // arrived: a header saying 42 with 30 bytes read returns 20 bytes.
        int length = (answer[1] & 0xFF) | (answer[2] & 0xFF) << 8;
        return Arrays.copyOfRange(answer, CCID_HEADER, CCID_HEADER + Math.min(length, read - CCID_HEADER));
    }

    private static boolean isCardReader(UsbDevice device) {
        return readerInterface(device) != null;
    }

    /**
     * Returns the first interface of the smart-card class. read claims this same interface, and
     * isCardReader only asks whether one exists.
     */
    private static UsbInterface readerInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CSCID) {
                return device.getInterface(i);
            }
        }
        return null;
    }
}
