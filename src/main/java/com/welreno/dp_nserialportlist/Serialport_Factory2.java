/*
 * Keeps one shared serial printer connection: OpenPort closes any previous port, opens the device
 * under /dev at the given baud rate, and schedules a PAPER_STATE message on the data handler 2500
 * ms later. Incoming bytes flow from SerialPortConnection through dataHandler to the caller's
 * callbackHandler. The port, both handlers and the connected flag are static, so every instance
 * shares them. Sendbyte writes only after a packet has arrived since the last OpenPort, while the
 * cut, label and mode writers need only a port object.
 */
package com.welreno.dp_nserialportlist;

import android.content.Context;
import android.os.Handler;

import com.printer.escpos.ByteBlock;
import com.printer.escpos.util.ToastUtils;
import com.szzk.serialport.SerialPortFinder;

import java.io.IOException;
import java.security.InvalidParameterException;

/**
 * 串口打印机类
 */
public class Serialport_Factory2 {
    private Context context;
    // 用于查找到所有的串口
    private static SerialPortFinder deviceFinder = new SerialPortFinder();
    // 串口操作对象
    private static SerialPortConnection serialPort ;
    /** 记录串口打开是被 **/
    private boolean opened = false;
    public static final int PRINTSTATE = 34;
    /** 单例模式串口工厂类 **/
    private volatile static Serialport_Factory2 sharedInstance;
    /** 用于获取串口返回的数据状态和信息 **/
    public static final int BACKDATA = 37;
    /**
     * Set only by the two-argument getSerialport_Factory; it receives BACKDATA text and boolean
     * CONNECT_STATE messages.
     */
    static Handler callbackHandler;
    /**
     * Replaced by each constructor call, so the newest instance's BackDataHandler receives all
     * packets.
     */
    static Handler dataHandler ;
    public static final int CONNECT_STATE = 561;
    public static final int PAPER_STATE = 10;
    static boolean connected=false;
    /**
     * Closes the port but keeps the reference, and leaves connected unchanged.
     */
    public void Disconnect() {
        if (serialPort != null) {
            serialPort.close();
        }
    }
    
    public void GapCut () {
        // The fourth byte stays 0 from array initialization, so four bytes are sent.
        byte[] cmd = new byte[4];
        cmd[0] = 0x1d;
        cmd[1] = 0x56;
        cmd[2] = 0x42;

        if (serialPort != null) {
            serialPort.write(cmd);
        }

    }
    /**
     * 向串口发送数据
     * 
     * @param bytedatas 指令数组
     * @param offset  数组偏移量
     * @param len  buffer大小
     */
    public void Sendbyte(byte[] bytedatas, int offset, int len) {
        if (isConnection()) {
            if (serialPort != null) {
                serialPort.write(bytedatas, offset, len);
            }
        }

    }
    /**
     * 
     * 打印机指令发送
     * @param byteCommands 打印内容
     */
    public void Sendbyte(byte[] byteCommands) {
        if (isConnection()) {
            if (serialPort != null) {
                serialPort.write(byteCommands);
            }
        }

    }
    /**
     * 设置标签打印
     */
    public void setLableBit(int height) {
        byte[] b = ByteBlock.buildCommand(height);
        if (serialPort != null) {
            serialPort.write(b);
        }
    }

    public Serialport_Factory2(Context context) {
        this.context = context;
        dataHandler = new BackDataHandler(this) ;

    }

    /**
     * Lazily creates the singleton; the first call's context is kept and later contexts are
     * ignored.
     */
    public static Serialport_Factory2 getSerialport_Factory(Context context) {
        synchronized (Serialport_Factory.class) {
            if (sharedInstance == null) {
                sharedInstance = new Serialport_Factory2(context);
            }
        }

        return sharedInstance;

    }

    public static void setonComDataBack(DataCallback callback) {
    }
    /**
     * 设置回调
     */
    public static Serialport_Factory2 getSerialport_Factory(Context context,
     Handler callbackhandler) {
        synchronized (Serialport_Factory.class) {
            if (sharedInstance == null) {
                sharedInstance = new Serialport_Factory2(context);
            }
        }
        // Replaced on every call, even when the instance already exists; passing null stops
        // forwarding.
        callbackHandler = callbackhandler ;
        return sharedInstance;

    }

    /**
     * 通过path,和波特率打开指定选择的串口
     * 
     * @param pathname
     *            串口路径
     * @param baudrate
     *            波特率
     * @return 打开是否成功
     */

    public boolean OpenPort(String pathname, String baudrate) {
        try {
            // Reset before reopening so writes through Sendbyte wait for the new port's first
            // packet, and so any failure below returns false.
            connected=false;
            opened = false;
            Disconnect();
            serialPort = new SerialPortConnection(this);
            serialPort.setPath("/dev/" + pathname);
            // A non-numeric baudrate throws NumberFormatException, which none of the catches
            // handle, so it reaches the caller; e.g. ("ttyS1", "9600") opens /dev/ttyS1 at 9600.
            serialPort.setBaudRate(Integer.parseInt(baudrate));			
            serialPort.open();
            opened = serialPort.isOpen();
            // Clearing a pending PAPER_STATE keeps quick reopens from queuing two.
            dataHandler.removeMessages(PAPER_STATE);
            dataHandler.sendEmptyMessageDelayed(PAPER_STATE,2500);
        } catch (SecurityException e) {
            ToastUtils.show(context, "打开串口失败:没有串口读/写权限!");
        } catch (IOException e) {
            ToastUtils.show(context, "打开串口失败:未知错误!");
        } catch (InvalidParameterException e) {
            ToastUtils.show(context, "打开串口失败:参数错误!");
        } catch (UnsatisfiedLinkError e) {
            ToastUtils.show(context, "请导入libszzkserialport.so文件");
        }
        return opened;

    }

    /**
     * 获取系统支持的所有串口对象
     */
    public String[] getAllDevices() {
        return deviceFinder.getAllDevices();
    }

    /**
     * 获取系统支持的所有串口路径
     */
    public String[] getAllDevicesPath() {
        return deviceFinder.getAllDevicesPath();
    }

    public void setprintmode(int mode) {
        byte[] b = ByteBlock.forMode(mode);
        if (serialPort != null) {
            serialPort.write(b);
        }
    }

    public boolean isConnection() {
        return connected;
    }

}
