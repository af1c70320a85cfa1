/*
 * Drives a Bluetooth LE door unlock from a lazily created singleton bound to one activity.
 * openDoor checks the platform and adapter and parses the JSON unlock parameters into unlockInfo.
 * It then either scans for 500 ms and lets doAfterSearch match advertised names against the device
 * list, or connects straight to a given gate; both paths arm a timeout on bleHandler. Replies
 * arrive in chunks through onDataReceived, which reassembles them, decides success from the
 * decoded bytes and posts the outcome to BleMessageHandler. The opening flag, shared with the
 * handler, the timeout and the scan tasks, lets only one unlock run at a time.
 */
package com.telvozo.access.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telvozo.access.btsmart.BtSmartService;
import com.telvozo.access.entity.BleScanResult;
import com.telvozo.access.entity.DeviceInfo;
import com.telvozo.access.entity.TelvozoGateInfo;
import com.telvozo.access.entity.UnlockInfo;
import com.telvozo.access.interfaces.TelvozoBluetoothOperationListener;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelvozoBluetoothOperation {

  /* 锁板服务UUID */
  protected static final UUID serviceUuid =
      UUID.fromString("039FA342-34C1-11E4-99E2-7845C4A6DF7D");
  /* 锁板服务特征UUID */
  protected static final UUID characteristicUuid =
      UUID.fromString("039FA343-34C1-11E4-99E3-7845C4A6DF7D");

  /* 日志标签 */
  final String logTag = TelvozoBluetoothOperation.class.getSimpleName();

  /* 实现对象（单例模式） */
  private static TelvozoBluetoothOperation instance;

  /* 开门监听接口 */
  static TelvozoBluetoothOperationListener listener;

  public static TelvozoBluetoothOperation getInstance(Activity activity,
      TelvozoBluetoothOperationListener callback) {
    // The listener is replaced on every call, even when the instance already exists, while the
    // activity is used only on the first call. Every operation reports to whichever listener was
    // passed last.
    listener = callback;
    if (null == instance) {
      instance = new TelvozoBluetoothOperation(activity);
    }
    return instance;
  }

  /* 蓝牙智能服务对象 */
  BtSmartService smartService = null;

  /* 开门参数信息对象 */
  UnlockInfo unlockInfo;

  /* 开门标记，保证只开一个门 */
  boolean opening = false;

  /* 发送报文序号 */
  int packetIndex = 1;
  /* 接收报文标记 */
  int packetFlag = 0;

  /* 应接收的数据字节数 */
  int expectedPackets = 0;
  /* 已接收的数据字节数 */
  int receivedPackets = 0;

  /* 返回数据是否以十六进制保存 */
  boolean hexMode = false;

  /* 返回数据报文 */
  StringBuilder receivedData = new StringBuilder();

  /* 搜索到过的蓝牙设备地址 */
  HashSet scannedAddresses = new HashSet<>();

  /* 蓝牙适配器（蓝牙功能入口） */
  BluetoothAdapter bluetoothAdapter = null;

  /* 蓝牙搜索用参数 */
  private long scanPeriod = 500;

  /* 搜索结果信息 */
  CopyOnWriteArrayList<BleScanResult> bleScanResults = new CopyOnWriteArrayList<>();

  /* activity对象 */
  Activity activity;

  /* 蓝牙管理器 */
  private BluetoothManager bluetoothManager = null;

  /* MAC连接标记 */
  boolean connectingByMac = false;

  /* 蓝牙操作消息 */
  Handler bleHandler = new BleMessageHandler(this, Looper.getMainLooper());

  /* 蓝牙超时任务 */
  Runnable timeoutTask = new BleTimeoutTask(this);


  /* 智能服务绑定回调处理 */
  private ServiceConnection serviceConnection =
      new SmartServiceConnection(this);

  /**
   * 构造函数
   *
   * @param activity
   */
  private TelvozoBluetoothOperation(Activity activity) {
    this.activity = activity;
    // ble init
    Intent bleServiceIntent = new Intent(activity, BtSmartService.class);
    // Binding starts here so the service may be ready by the first openDoor. openDoor binds again
    // only while smartService is still null.
    this.activity.bindService(bleServiceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    this.bluetoothManager =
        (BluetoothManager) this.activity.getSystemService(Context.BLUETOOTH_SERVICE);
    this.bluetoothAdapter = this.bluetoothManager.getAdapter();
  }

  /**
   * 关闭
   */
  public void close() {

  }

  /**
   * 环境销毁
   */
  public void destroy() {
    // the constructor bound the service, connected or not yet
    activity.unbindService(serviceConnection);
    // Cancelling the timeout keeps it from firing after teardown. Clearing instance makes the next
    // getInstance build a fresh object and bind again.
    bleHandler.removeCallbacks(timeoutTask);
    instance = null;
  }

  /**
   * 开门动作
   *
   * @param unlockInfo 开门参数信息：对应的开门详细信息请查见对应接口说明
   * @param timeoutSec 单次开门有效时长（秒）：在该有效时长内完成开门动作则认为动作成功
   */
  public void openDoor(String unlockInfo, int timeoutSec) {
    // A second call while an unlock is running is ignored without any listener callback.
    if (opening) {
      Log.i(logTag, "try to open now!");
      return;
    }
    // The flag is set before the checks, so every early return below must clear it again.
    opening = true;
    // build version is too low
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      Log.w(logTag, "build version = " + Build.VERSION.SDK_INT + " ,ble no support!");
      listener.onFailure(null, "10007");
      opening = false;
      return;
    }
    // check ble enable
    if (null == BluetoothAdapter.getDefaultAdapter()
        || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
      Log.i(logTag, "bluetooth disable");
      listener.onFailure(null, "10001");
      opening = false;
      return;
    }
    if (null == this.smartService) {
      // re open ble service
      Intent bleServiceIntent = new Intent(activity, BtSmartService.class);
      activity.bindService(bleServiceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }
    if (null == this.bluetoothAdapter) {
      this.bluetoothManager =
          (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
      this.bluetoothAdapter = this.bluetoothManager.getAdapter();
    }
    try {
      // parseUnlockInfo returns false for an empty deviceList and throws JSONException for
      // malformed JSON or missing keys; both report the same failure code. On success, scanning
      // starts and the timeout is armed for timeoutSec seconds, so 10 becomes a 10000 ms delay.
      if (!parseUnlockInfo(unlockInfo)) {
        Log.i(logTag, "ble code err!");
        listener.onFailure(null, "10005");
        opening = false;
        return;
      }
      // start to search
      scanLeDevice(true);
      // start timer
      bleHandler.postDelayed(timeoutTask, timeoutSec * 1000);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e(logTag, "JSONException ble code err!");
      listener.onFailure(null, "10005");
      opening = false;
    }
  }


  /**
   * 根据MAC地址开门
   *
   * @param unlockInfo 开门参数信息：对应的开门详细信息请查见对应接口说明
   * @param timeoutSec 单次开门有效时长（秒）：在该有效时长内完成开门动作则认为动作成功
   */
  public void openDoor(String unlockInfo, int timeoutSec, TelvozoGateInfo gateInfo) {
    // Uses the same guards and failure codes as openDoor(String, int). Only the way the gate is
    // reached differs.
    if (opening) {
      Log.i(logTag, "try to open now!");
      return;
    }
    opening = true;
    // rom version too low
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      Log.w(logTag, "build version = " + Build.VERSION.SDK_INT + " ,ble no support!");
      listener.onFailure(null, "10007");
      opening = false;
      return;
    }
    if (null == BluetoothAdapter.getDefaultAdapter()
        || (null != BluetoothAdapter.getDefaultAdapter()
        && !BluetoothAdapter.getDefaultAdapter().isEnabled())) {
      Log.i(logTag, "bluetooth disable");
      listener.onFailure(null, "10001");
      opening = false;
      return;
    }
    if (null == this.smartService) {
      Intent bleServiceIntent = new Intent(activity, BtSmartService.class);
      activity.bindService(bleServiceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }
    if (null == this.bluetoothAdapter) {
      this.bluetoothManager =
          (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
      this.bluetoothAdapter = this.bluetoothManager.getAdapter();
    }
    try {
      if (!parseUnlockInfo(unlockInfo)) {
        Log.i(logTag, "ble code err!");
        listener.onFailure(null, "10005");
        opening = false;
        return;
      }
      // start to connect
      this.unlockInfo.setGateInfo(gateInfo);
      // Setting this before connectDevice lets BleMessageHandler retry one connection failure on
      // the same MAC. The scanning overload sets it in doAfterSearch, and only when exactly one
      // gate matches.
      connectingByMac = true;
      connectDevice(gateInfo.getMacAddress());
      // start timer
      bleHandler.postDelayed(timeoutTask, timeoutSec * 1000);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e(logTag, "JSONException ble code err!");
      listener.onFailure(null, "10005");
      opening = false;
    }
  }

      /**
       * 解析下发的数据
       *
       * @param unlockInfo 门禁数据
       *
       * @return 解析成功：返回true 。解析失败：返回false
       */
      private boolean parseUnlockInfo(String unlockInfo)
          throws JSONException {
        // unlockInfo is replaced before parsing, so a failed parse still leaves a fresh object
        // holding whatever fields were set before the failure.
        this.unlockInfo = new UnlockInfo();
        JSONObject jsonObject;
        jsonObject = new JSONObject(unlockInfo);
        // getInt and getLong throw JSONException when a key is missing or not numeric. useType is
        // narrowed to a byte, so 300 becomes 44.
        this.unlockInfo.setUseType((byte) jsonObject.getInt("useType"));
        this.unlockInfo.setCardNo(jsonObject.getLong("cardNo"));
        JSONArray jsonArray = jsonObject.getJSONArray("deviceList");
        // An empty deviceList fails the unlock, since doAfterSearch would have nothing to match.
        if (null == jsonArray || 0 >= jsonArray.length()) {
          return false;
        }
        ArrayList<DeviceInfo> temp = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonObj = jsonArray.getJSONObject(i);
          if (null == jsonObj) {
            return false;
          }
          String deviceName = jsonObj.getString("deviceName");
          if (null == deviceName) {
            return false;
          }
          String deviceNo = jsonObj.getString("deviceNo");
          if (null == deviceNo) {
            return false;
          }
          DeviceInfo deviceInfo = new DeviceInfo();
          deviceInfo.setDeviceNo(deviceNo);
          deviceInfo.setDeviceName(deviceName);
          temp.add(deviceInfo);
        }
        this.unlockInfo.setDeviceList(temp);
        return true;
      }

      /**
       * 搜索时需要匹配的服务id
       *
       * @return 服务id列表
       */
      protected static UUID[] getServiceUuids() {
        // ScanResultTask keeps only devices that advertise one of these UUIDs. A new array is
        // built on each call.
        return new UUID[]{serviceUuid};
      }


      /**
       * 解析服务id
       *
       * @param data 广播数据
       *
       * @return 解析到的服务id列表
       */
      List parseServiceUuids(byte[] data) {
        List uuids = new ArrayList();
        int offset = 0;
        // The advertisement is a run of length-type-data records in which the length counts the
        // type byte plus the data. Parsing stops at a zero length or at a record that would run
        // past the end.
        while (offset < (data.length - 2)) {
          int len = data[offset++] & 0xff;
          if (len == 0)
            break;
          if (offset + len > data.length)
            break;

          int type = data[offset++];
          switch (type) {
            case 0x02: // Partial list of 16-bit UUIDs
            case 0x03: // Complete list of 16-bit UUIDs
              // Each 16-bit UUID is two little-endian bytes placed into the Bluetooth base UUID.
              // For example, bytes 0x0D 0x18 give 0x180D and so
              // 0000180d-0000-1000-8000-00805f9b34fb. len still counts the type byte, so a len of
              // 3 holds one UUID.
              while (len > 2) {
                int uuid16 = data[offset++] & 0xff;
                uuid16 += ((data[offset++] & 0xff) << 8);
                len -= 2;
                uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16)));
              }
              break;
            case 0x06:// Partial list of 128-bit UUIDs
            case 0x07:// Complete list of 128-bit UUIDs
              // Loop through the advertised 128-bit UUID's.
              while (len >= 16) {
                // The finally block adds 15 to offset and subtracts 16 from len even after an
                // out-of-range read. Together with offset++ inside wrap, each pass moves exactly
                // 16 bytes.
                try {

                  // Wrap the advertised bits and order them.
                  ByteBuffer buffer = ByteBuffer.wrap(data, offset++, 16).order(ByteOrder.LITTLE_ENDIAN);
                  // Little-endian order makes the first long read the low 64 bits of the UUID, so
                  // it goes into the UUID's least significant half.
                  long mostSignificantBit = buffer.getLong();
                  long leastSignificantBit = buffer.getLong();
                  uuids.add(new UUID(leastSignificantBit, mostSignificantBit));
                } catch (IndexOutOfBoundsException e) {
                  Log.e(logTag, e.toString());
                  continue;
                } finally {
                  // Move the offset to read the next uuid.
                  offset += 15;
                  len -= 16;
                }
              }
              break;
            default:
              // The type byte has already been consumed, so len - 1 skips the rest of an
              // unrecognised record.
              offset += (len - 1);
              break;
          }
        }
        // check the uuids
        for (Object uuid : uuids) {
          Log.v(logTag, uuid.toString());
        }
        return uuids;
      }


      /**
       * 发送指定的数据报文
       *
       * @param securitynumber 设备安全码
       * @param datapacket 数据
       */
      void transmitBlePacket(String securitynumber, byte[] datapacket) {
        Log.v(logTag, "transmitBlePacket");
        if ((null == securitynumber || securitynumber.isEmpty())
            && (null == datapacket || 0 == datapacket.length)) {
          Log.w(logTag, "Invalid parameter!");
          return;
        }
        // Payloads over 16 bytes are split into writes of at most 20 bytes. The first packet holds
        // 0xa5, 18, the packet index and the total length (one byte), then 16 data bytes. Each
        // 0xa6 packet carries 18 data bytes, and a shorter 0xa7 packet carries the remainder.
        // Example: 40 bytes go out as 16, then 18, then a 6-byte tail in an 8-byte packet.
        int packetDataSize = datapacket.length;
        ByteBuffer byteData = ByteBuffer.wrap(datapacket);
        if (0 < packetDataSize) {
          if (16 < packetDataSize) {
            ByteBuffer firstPacket = ByteBuffer.allocate(20);
            firstPacket.put((byte) 0xa5);
            firstPacket.put((byte) 18);
            firstPacket.put((byte) packetIndex);
            firstPacket.put((byte) packetDataSize);
            byte[] data = new byte[16];
            byteData.get(data);
            firstPacket.put(data);
            smartService.writeCharacteristicValue(5, serviceUuid, characteristicUuid, firstPacket.array(), null);
            packetDataSize -= 16;

            while (18 <= packetDataSize) {
              ByteBuffer packet = ByteBuffer.allocate(20);
              packet.put((byte) 0xa6);
              packet.put((byte) 18);
              byte[] pmedata = new byte[18];
              byteData.get(pmedata);
              packet.put(pmedata);
              smartService.writeCharacteristicValue(5, serviceUuid, characteristicUuid, packet.array(), null);
              packetDataSize -= 18;
            }
            if (0 < packetDataSize) {
              ByteBuffer endPacket = ByteBuffer.allocate(2 + packetDataSize);
              byte[] enddata = new byte[packetDataSize];
              endPacket.put((byte) 0xa7);
              endPacket.put((byte) packetDataSize);
              byteData.get(enddata);
              endPacket.put(enddata);
              smartService.writeCharacteristicValue(5, serviceUuid, characteristicUuid, endPacket.array(), null);
            }
          }
          // packetIndex grows by one per call, and only its low byte goes into the header, so 256
          // is sent as 0.
          packetIndex++;
        } else {
          Log.w(logTag, "Invalid packet!");
        }
      }

      /**
       * 开始搜索蓝牙设备
       *
       * @param bEnable 搜索标记
       */
      void scanLeDevice(final boolean bEnable) {
        // When the adapter is null, this call only fetches it and leaves scanning unchanged.
        if (null == bluetoothAdapter) {
          bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
          Log.v(logTag, "scanLeDevice " + bEnable);
          if (bEnable) {
            // Clearing both collections starts each scan with no remembered addresses, so devices
            // seen in an earlier scan are counted again.
            scannedAddresses.clear();
            bleScanResults.clear();
            // The finish task is posted before scanning starts. After scanPeriod (500 ms),
            // ScanFinishTask stops the scan and runs doAfterSearch.
            scanHandler.postDelayed(this.scanFinishTask, scanPeriod);
            activity.runOnUiThread(new StartScanTask(this));
          } else {
            // Removing the finish task lets an explicit stop end the scan without a later
            // doAfterSearch.
            scanHandler.removeCallbacks(scanFinishTask);
            bluetoothAdapter.stopLeScan(scanCallback);
          }
        }
      }

      private static Handler scanHandler = new Handler();
      /* 搜索结束任务 */
      private Runnable scanFinishTask = new ScanFinishTask(this);

      /* 蓝牙设备扫描处理 */
      @SuppressWarnings("deprecation") BluetoothAdapter.LeScanCallback scanCallback =
          new ScanCallback(this);

      /**
       * 连接设备
       *
       * @param address 设备地址
       */
      void connectDevice(String address) {
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC address rather than
        // returning null.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // before the service is bound, SmartServiceConnection connects once it is
        if (device != null && null != smartService) {
          // 连接蓝牙
          smartService.connect(device, gattCallback);
        }
      }

      /**
       * 解析开门动作反馈的结果
       */
      void onDataReceived(byte[] receivedDatapacket) {
        if (null == receivedDatapacket || 2 > receivedDatapacket.length) {
          Log.w(logTag, "Invalid packet!");
          return;
        }
        // The first byte tells the chunk kind. 0xc5 starts a reply, with the flag at [2], the
        // expected data byte count at [3] and data from [4]. 0xc6 and 0xc7 carry data from [2],
        // and 0xc7 also ends the reply.
        if ((byte) 0xc5 == receivedDatapacket[0]) {
          if (4 > receivedDatapacket.length) {
            Log.w(logTag, "Invalid packet!");
            return;
          }
          // expectedPackets and receivedPackets hold counts of data bytes, not packets. The
          // expected count is one unsigned byte, so it is at most 255.
          packetFlag = receivedDatapacket[2] & 0xff;

          // get the number of all received data's bytes
          expectedPackets = receivedDatapacket[3] & 0xff;
          // reset the number of received data's bytes
          receivedPackets = 0;
          // reset the display mode of data
          hexMode = false;
          // get the received data
          handleReceivedData(Arrays.copyOfRange(receivedDatapacket, 4, receivedDatapacket.length));
        } else if ((byte) 0xc6 == receivedDatapacket[0]) {
          // get the received data
          handleReceivedData(Arrays.copyOfRange(receivedDatapacket, 2, receivedDatapacket.length));
        } else if ((byte) 0xc7 == receivedDatapacket[0]) {
          // get the received data
          handleReceivedData(Arrays.copyOfRange(receivedDatapacket, 2, receivedDatapacket.length));
          // Only a 0xc7 chunk checks completeness. Example: expected 30, with 0xc5, 0xc6 and 0xc7
          // chunks carrying 16, 10 and 4 data bytes, reaches 30 and is decoded.
          if (expectedPackets == receivedPackets) {
            // Spaces are stripped. Text starting with 0x is read as four-character tokens such as
            // 0x1f; anything else is read as hex pairs, so a1b2 gives 0xa1 and 0xb2. An empty
            // length, or one that does not divide evenly, leaves data null.
            String SourceData = receivedData.toString().replace(" ", "");
            int dataSize = SourceData.length();
            byte[] data = null;
            try {
              if (SourceData.startsWith("0x") || SourceData.startsWith("0X")) {

                // convert prefix '0x' and '0X' from hexadecimal to decimal
                if (0 < dataSize && 0 == dataSize % 4) {
                  data = new byte[dataSize / 4];
                  for (int i = 0; i < dataSize / 4; i++) {
                    data[i] = Integer.decode(SourceData.substring(i << 2, (i + 1) << 2)).byteValue();
                  }
                }
              } else {
                // convert hexadecimal to binary data
                if (0 < dataSize && 0 == dataSize % 2) {
                  data = new byte[dataSize / 2];
                  for (int i = 0; i < dataSize / 2; i++) {
                    data[i] = (byte) Integer.parseInt(SourceData.substring(i << 1, (i + 1) << 1), 16);
                  }
                }
              }
            } catch (NumberFormatException e) {
              Log.w(logTag, "Invalid packet data!");
              data = null;
            }
            // 开门状态
            Log.i(logTag, "alicelog data = " + receivedData.toString());
            // Success needs at least 28 decoded bytes, with byte 27 equal to 1. Anything else,
            // undecodable text included, is posted as what 1 and reported as a failure.
            if (null != data && 27 < data.length && 1 == data[27]) {
              if (null != bleHandler) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = unlockInfo;
                bleHandler.sendMessage(msg);
              } else {
                Log.w(logTag, "ble handler is null");
              }
            } else {
              if (null != bleHandler) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = unlockInfo;
                bleHandler.sendMessage(msg);
              } else {
                Log.w(logTag, "ble handler is null");
              }
            }

            // close BLE
            smartService.disconnect();
          } else {

            // rebuild packet
            byte packetIndex = (byte) packetFlag;
            // get the number of received data's bytes
            byte receivedPacketBytes = (byte) receivedPackets;


            Log.v(logTag, "reportPacketStatus packet_flag = " + 68);
            // When the byte count falls short, a four-byte status packet is written back: 0xa8,
            // the reply's flag, the low byte of the received count and 68. The partial data is
            // then discarded below.
            byte[] datapacket = new byte[4];
            datapacket[0] = (byte) 0xa8;
            // add packet index
            datapacket[1] = packetIndex;
            // add the number of received data's bytes
            datapacket[2] = receivedPacketBytes;
            // add packet flag
            datapacket[3] = (byte) 68;

            // send packet to door 
            smartService.writeCharacteristicValue(7, serviceUuid, characteristicUuid, datapacket, null);
          }
          // clear buffer
          receivedData.delete(0, receivedData.length());
          // This reset runs after either branch, so every 0xc7 chunk ends the reply whether it was
          // complete or not.
          receivedPackets = 0;
        }
      }

      /**
       * 处理返回的开门反馈数据
       *
       * @param data 返回的开门反馈数据
       */
      private void handleReceivedData(byte[] data) {
        Log.i(logTag, Arrays.toString(data));
        // increase the number of received data's bytes
        receivedPackets += data.length;
        // Once a chunk holds any byte outside printable ASCII, hexMode stays on until the next
        // 0xc5 chunk. Later chunks are then appended as hex even when printable, while earlier
        // text chunks stay as text.
        boolean asciiOnly = !hexMode;
        String newContent = null;
        if (!hexMode) {
          int dataSize = data.length;
          int i = 0;
          while (i < dataSize) {
            byte val = data[i];
            // Bytes 0x80 and above are negative as Java bytes, so the < 0x20 test catches them.
            if (val < 0x20 || val > 0x7e) {
              asciiOnly = false;
              break;
            }
            i++;
          }
        }
        if (asciiOnly) {
          try {
            newContent = new String(data, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            asciiOnly = false;
          }
        }
        if (!asciiOnly) {
          StringBuilder newRawData = new StringBuilder();
          int dataSize = data.length;
          for (int i = 0; i < dataSize; i++) {
            // For a byte argument, %02x prints the unsigned two-digit form, so -1 becomes ff.
            newRawData.append(String.format("%02x", data[i]));
          }
          newContent = newRawData.toString();
          hexMode = true;
        }
        receivedData.append(newContent);
      }

      /**
       * 搜索蓝牙之后的处理
       */
      void doAfterSearch() {
        Log.i(logTag, "doAfterSearch bleScanInfo.size = " + bleScanResults.size());

        // get dooraccess'id
        List<DeviceInfo> doorList = unlockInfo.getDeviceList();
        ArrayList<TelvozoGateInfo> gateInfos = new ArrayList<>();
        // Each scanned device is matched by exact advertised name against the device list, taking
        // the first entry with that name. Devices whose names match nothing are dropped.
        for (BleScanResult bleInfo : bleScanResults) {
          for (DeviceInfo doorInfo : doorList) {
            if (doorInfo.getDeviceName().equals(bleInfo.name)) {
              TelvozoGateInfo gateInfo = new TelvozoGateInfo();
              gateInfo.setId(doorInfo.getDeviceNo());
              gateInfo.setName(doorInfo.getDeviceName());
              gateInfo.setMacAddress(bleInfo.macAddress);
              gateInfos.add(gateInfo);
              break;
            }
          }
        }

        // Exactly one match connects at once, with one retry allowed. Zero or several matches go
        // to the handler, which fails on none and lets the listener choose among several.
        if (1 == gateInfos.size()) {
          TelvozoGateInfo gateInfo = gateInfos.get(0);
          unlockInfo.setGateInfo(gateInfo);
          connectingByMac = true;
          connectDevice(gateInfo.getMacAddress());
        } else {
          if (null != bleHandler) {
            Message msg = new Message();
            msg.what = 3;
            // Example: two matched gates give a list of two for onSelect. Three scanned devices
            // with no matching names give an empty list, and an empty scan gives null.
            msg.obj = bleScanResults.size() == 0 ? null : gateInfos;
            bleHandler.sendMessage(msg);
          } else {
            Log.w(logTag, "bleHandler is null");
          }
        }
      }


      /* 连接/发送状态回调 */
      private final GattCallback gattCallback = new GattCallback(this);


      /* 蓝牙事件处理 */
      final Handler gattEventHandler = new GattEventHandler(this);
    }
