package com.zenvelix.android.performancev2.cache;

import android.content.Context;

import com.zenvelix.android.performancev2.data.vo.ItemVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** The kit's disk copy of items with disk caching on: one file per item id in the app's cache folder. */
public class DiskCache {
    private final File dir;

    public DiskCache(Context context) {
        dir = new File(context.getCacheDir(), "performance_kit");
    }

    private File file(String id) {
        return new File(dir, Integer.toHexString(id.hashCode()) + "_" + id.length());
    }

    public synchronized void save(ItemVO itemVO) {
        if (itemVO == null || itemVO.id == null) {
            return;
        }
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(itemVO.id)))) {
            out.writeObject(itemVO);
        } catch (Exception e) {
            file(itemVO.id).delete();
        }
    }

    public synchronized ItemVO get(ItemVO itemVO) {
        if (itemVO == null || itemVO.id == null || !file(itemVO.id).exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(itemVO.id)))) {
            Object read = in.readObject();
            return read instanceof ItemVO && itemVO.id.equals(((ItemVO) read).id) ? (ItemVO) read : null;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void remove(String id) {
        if (id != null) {
            file(id).delete();
        }
    }

    public synchronized void removeAll() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
