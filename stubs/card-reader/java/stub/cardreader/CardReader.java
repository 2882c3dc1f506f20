/*
 * Stand-in for a USB CCID smart-card reader with a MyKad inserted (a device that can't be had here).
 * The inserted card's holder name and IC number come from the system properties cardreader.name and
 * cardreader.ic; without both, the reader's slot is empty.
 */
package stub.cardreader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The reader appears in Robolectric's USB device list (ShadowUsbManager) as a device with one CCID
 * interface (class 0x0B: bulk OUT 0x01, bulk IN 0x82, interrupt IN 0x83). Robolectric's
 * UsbDeviceConnection writes bulk transfers into a pipe and never answers an IN transfer, so
 * {@link #connectHost} gives the activity a USB service whose openDevice returns this reader's
 * connection (ShadowContextImpl.setSystemService); device list and permissions stay
 * ShadowUsbManager's. The connection speaks CCID (PC_to_RDR_IccPowerOn and PC_to_RDR_XfrBlock,
 * answered with RDR_to_PC_DataBlock) to a T=0 card that holds the JPN application and its file
 * JPN-1-1 (name at 0xE9, 0x28 bytes; IC number at 0x111, 0x0D bytes; space padded).
 */
public final class CardReader {

    public static final String NAME_PROPERTY = "cardreader.name";
    public static final String IC_PROPERTY = "cardreader.ic";

    private static final String DEVICE_NAME = "/dev/bus/usb/001/007", SERIAL = "0001";
    // FCI returned for the selected application: a DF file descriptor
    private static final byte[] JPN_FCI = {0x6F, 0x03, (byte) 0x82, 0x01, 0x38};
    private static final byte[] ATR = {0x3B, 0x00};
    private static final int JPN_1_1_SIZE = 0x1CB, NAME_OFFSET = 0xE9, NAME_LENGTH = 0x28, IC_OFFSET = 0x111, IC_LENGTH = 0x0D;

    private CardReader() {
    }

    /**
     * Gives the activity (built, not yet created) the USB service through which it reaches the reader.
     */
    public static void connectHost(Activity activity) {
        ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
        context.setSystemService(Context.USB_SERVICE, new Host(activity));
    }

    /**
     * Plugs the reader in: it joins the device list, without permission yet, and the system's
     * ACTION_USB_DEVICE_ATTACHED broadcast goes out.
     */
    public static UsbDevice attach(Context context) {
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint in = new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint slotChange = new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 24);
        UsbInterface ccid = new UsbInterface(0, 0, "CCID", UsbConstants.USB_CLASS_CSCID, 0, 0);
        ccid.setEndpoints(new Parcelable[]{out, in, slotChange});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{ccid});
        UsbDevice device = new UsbDevice.Builder(DEVICE_NAME, 0x0001, 0x0001, 0, 0, 0, "Stand-in", "CCID smart-card reader",
                "1.00", new UsbConfiguration[]{configuration}, SERIAL, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return SERIAL;
                    }
                });
        Shadows.shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    /**
     * Unplugs the reader: it leaves the device list and ACTION_USB_DEVICE_DETACHED goes out.
     */
    public static void detach(Context context, UsbDevice device) {
        Shadows.shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /**
     * The host's USB service: the user accepts the system's access prompt, and an opened device is
     * the reader.
     */
    private static final class Host extends UsbManager {
        private final Context context;

        Host(Context context) {
            super(context, null);
            this.context = context;
        }

        @Override
        public void requestPermission(UsbDevice device, PendingIntent pi) {
            grantPermission(device);
            Intent answer = new Intent().putExtra(EXTRA_DEVICE, device).putExtra(EXTRA_PERMISSION_GRANTED, true);
            try {
                pi.send(context, 0, answer);
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public UsbDeviceConnection openDevice(UsbDevice device) {
            return DEVICE_NAME.equals(device.getDeviceName()) ? new Connection(device) : null;
        }
    }

    /**
     * One open connection to the reader: each bulk OUT transfer is one CCID message, whose answer
     * the next bulk IN transfer takes.
     */
    private static final class Connection extends UsbDeviceConnection {
        private byte[] answer;
        private byte[] jpn11;           // the powered card's file JPN-1-1
        private int length, offset;     // from Set Length and Select Info

        Connection(UsbDevice device) {
            super(device);
        }

        @Override
        public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                answer = message(Arrays.copyOf(buffer, length));
                return length;
            }
            if (answer == null) {
                return -1; // nothing to send: the transfer times out
            }
            int n = Math.min(length, answer.length);
            System.arraycopy(answer, 0, buffer, 0, n);
            answer = null;
            return n;
        }

        private byte[] message(byte[] m) {
            byte seq = m[6];
            if (m[0] == 0x62) { // IccPowerOn: the card answers to reset; an empty slot fails (no ICC, ICC mute)
                jpn11 = insertedCard();
                return jpn11 == null ? block(seq, 0x42, 0xFE, new byte[0]) : block(seq, 0, 0, ATR);
            }
            return block(seq, 0, 0, apdu(Arrays.copyOfRange(m, 10, m.length))); // XfrBlock: one APDU to the card
        }

        private byte[] apdu(byte[] c) {
            int cla = c[0] & 0xFF, ins = c[1] & 0xFF;
            byte[] data = Arrays.copyOfRange(c, 5, c.length);
            if (cla == 0x00 && ins == 0xA4) { // SELECT the JPN application; T=0 sends the FCI through GET RESPONSE
                return sw(0x61, JPN_FCI.length);
            }
            if (cla == 0x00 && ins == 0xC0) { // GET RESPONSE
                return withSw(JPN_FCI, 0, JPN_FCI.length);
            }
            if (cla == 0xC8 && ins == 0x32) { // Set Length
                length = le(data, 3, 2);
                return sw(0x91, 0x08);
            }
            if (cla == 0xCC && ins == 0x00) { // Select Info: file 1, group 1, offset, length
                offset = le(data, 4, 2);
                return sw(0x94, length);
            }
            return withSw(jpn11, offset, length); // Read Info (CC 06)
        }
    }

    /**
     * JPN-1-1 of the card named by the system properties, or null when no card is inserted.
     */
    private static byte[] insertedCard() {
        String name = System.getProperty(NAME_PROPERTY), ic = System.getProperty(IC_PROPERTY);
        if (name == null || ic == null) {
            return null;
        }
        byte[] file = new byte[JPN_1_1_SIZE];
        put(file, NAME_OFFSET, NAME_LENGTH, name);
        put(file, IC_OFFSET, IC_LENGTH, ic);
        return file;
    }

    private static void put(byte[] file, int at, int size, String text) {
        byte[] field = new byte[size];
        Arrays.fill(field, (byte) ' ');
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, field, 0, Math.min(b.length, size));
        System.arraycopy(field, 0, file, at, size);
    }

    /**
     * A RDR_to_PC_DataBlock: type, dwLength, bSlot 0, bSeq, bStatus, bError, bChainParameter 0, data.
     */
    private static byte[] block(byte seq, int status, int error, byte[] data) {
        byte[] b = new byte[10 + data.length];
        b[0] = (byte) 0x80;
        b[1] = (byte) data.length;
        b[2] = (byte) (data.length >> 8);
        b[6] = seq;
        b[7] = (byte) status;
        b[8] = (byte) error;
        System.arraycopy(data, 0, b, 10, data.length);
        return b;
    }

    private static byte[] withSw(byte[] data, int from, int n) {
        byte[] r = Arrays.copyOfRange(data, from, from + n + 2);
        r[n] = (byte) 0x90;
        r[n + 1] = 0x00;
        return r;
    }

    private static byte[] sw(int sw1, int sw2) {
        return new byte[]{(byte) sw1, (byte) sw2};
    }

    private static int le(byte[] b, int from, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (b[from + i] & 0xFF);
        }
        return v;
    }
}
