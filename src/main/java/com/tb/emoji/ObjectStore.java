package com.tb.emoji;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 按键名把可序列化对象存到应用私有目录的文件里（如最近使用的表情）
 */
public class ObjectStore {

    private static ObjectStore instance;

    private final File dir;

    private ObjectStore(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), "object_store");
    }

    public static synchronized ObjectStore getInstance(Context context) {
        if (instance == null) {
            instance = new ObjectStore(context);
        }
        return instance;
    }

    /**
     * 读取键名对应的对象，没有存过时返回 null
     */
    public Object read(String key) throws IOException, ClassNotFoundException {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileIn = new FileInputStream(file);
        ObjectInputStream in;
        try {
            in = new ObjectInputStream(fileIn);
        } catch (IOException e) {
            fileIn.close();
            throw e;
        }
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * 以键名保存对象，覆盖之前的值
     */
    public void write(String key, Object object) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
    }
}
