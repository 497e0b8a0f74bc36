/*
 * Samples Linux /proc CPU counters to work out how much of the total CPU time a given process used
 * between two calls. Each public call reads the system-wide counters from /proc/stat and the
 * process's user and system ticks from /proc/<pid>/stat into instance fields. It divides the
 * process delta by the total delta, then keeps the new readings as the baseline for the next call.
 * Both public methods share that baseline, so calling one changes the interval the other measures.
 * The first call on an instance has no baseline and yields an empty string or -1.
 */
package com.taobao.trip.commonservice.impl.backgroundCPU;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class CpuUtils {


    /**
     * Latest user plus system ticks of the process, set by readProcessTime; left unchanged if the
     * read fails.
     */
    private long processTime = 0;
    /**
     * Process ticks from the previous public call; zero means no earlier sample exists.
     */
    private long lastProcessTime = 0;
    /**
     * Latest aggregate tick sum from /proc/stat, set by readTotalCpuTime; left unchanged if the
     * read fails.
     */
    private long totalCpuTime = 0;
    private long lastTotalCpuTime = 0;

    /**
     * 是否是非负数
     */
    private boolean isNonNegativeNumber(String str){
        // True only for text that Double.parseDouble accepts with a value of zero or more; "NaN"
        // parses but fails the comparison, and unparseable text is caught and gives false.
        boolean ret = false;
        try{
            double tmpDB = Double.parseDouble(str);
            ret = tmpDB >= 0;
        }catch (Throwable e){
            ret = false;
        }
        return ret;
    }

    /**
     * 读取进程CPU时间片。
     */
    private void readProcessTime(int pid) {
        String path = "/proc/" + Integer.toString(pid) + "/stat";
        String str = null;
        try {
            RandomAccessFile rad = new RandomAccessFile(path, "r");
            StringBuffer sbuffer = new StringBuffer();
            sbuffer.setLength(0);
            while ((str = rad.readLine()) != null) {
                sbuffer.append(str + "\n");
            }
            // The stat line is split on single spaces; zero-based fields 13 and 14 are the
            // process's user and system CPU time in clock ticks.
            String[] proCpuTime = sbuffer.toString().split(" ");
            processTime = Long.parseLong(proCpuTime[13]) + Long.parseLong(proCpuTime[14]);
            rad.close();
        } catch (FileNotFoundException e) {
            Log.w("StackTrace",e);
        } catch (IOException e) {
            Log.w("StackTrace",e);
        }
    }

    /**
     * 读取系统总CPU时间片。
     */
    private void readTotalCpuTime() {
        try {
            RandomAccessFile rad = new RandomAccessFile("/proc/stat", "r");
            String str = rad.readLine();
            if (str != null && str.startsWith("cpu")) {
                // Sums user, nice, system, idle, iowait, irq and softirq (fields 1 to 7 of the
                // aggregate cpu line); for "cpu  10 0 5 100 2 0 1" the total is 118.
                String[] cpuInfos = str.split("\\s+");
                totalCpuTime = Long.parseLong(cpuInfos[1]) + Long.parseLong(cpuInfos[2]) +
                        Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                        + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                        + Long.parseLong(cpuInfos[7]);
            }
            rad.close();
        } catch (FileNotFoundException e1) {
            Log.w("StackTrace",e1);
        } catch (IOException e1) {
            Log.w("StackTrace",e1);
        }
    }

    /**
     * 进程占用cpu百分比。
     */
    public String getProcCpuRatio(int pid) {
        DecimalFormat df = new DecimalFormat();
        // US symbols and no grouping keep the text in a form Double.parseDouble can read back,
        // e.g. "1234.5" rather than "1.234,5".
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        df.setGroupingUsed(false);
        readTotalCpuTime();
        readProcessTime(pid);
        double procCpuTime = processTime - lastProcessTime;
        double totalCpuTime1 = totalCpuTime - lastTotalCpuTime;
        // Example: 50 process ticks over 1000 total ticks formats as "5"; a zero total delta gives
        // NaN or infinity, which the check below turns into an empty string.
        String proc = df.format((procCpuTime / totalCpuTime1) * 100);
        // With no earlier sample the deltas span the whole counter history, so the first call on
        // an instance returns an empty string.
        if (lastTotalCpuTime == 0 || lastProcessTime == 0) {
            proc = "";
        }
        if(proc != null && !isNonNegativeNumber(proc)){
            proc = "";
        }
        // The baseline is updated even when the result was discarded.
        lastProcessTime = processTime;
        lastTotalCpuTime = totalCpuTime;
        return proc;
    }

    /**
     * 进程占用cpu百分比。
     */
    public double getProcCpuRatioNumber(int pid) {
        readTotalCpuTime();
        readProcessTime(pid);
        double procCpuTime = processTime - lastProcessTime;
        double totalCpuTime1 = totalCpuTime - lastTotalCpuTime;
        double proc = -1;
        // -1 marks "no earlier sample" or "no elapsed CPU time" to callers.
        if (lastTotalCpuTime == 0 || lastProcessTime == 0 || totalCpuTime1 == 0) {
            proc = -1;
        } else {
            proc = (procCpuTime / totalCpuTime1) * 100;
        }
        BigDecimal bigDecimal1 = new BigDecimal(proc);
        // Rounds to two decimals: 2 process ticks over 3 total ticks gives 66.666… and becomes
        // 66.67, while -1 stays -1.0.
        bigDecimal1 = bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP);
        lastProcessTime = processTime;
        lastTotalCpuTime = totalCpuTime;

        return bigDecimal1.doubleValue();
    }


    private class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (Pattern.matches("cpu[0-9]", file.getName())) {
                return true;
            }
            return false;
        }
    }

}
