package com.ixnebex.jufeng.database.file;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;

public class FileUtils {

    /**
     * Deletes depth-first without recursion. A directory stays on the list until its children have
     * been handled and is removed on a later pass. Child directories that are already empty are
     * deleted at once instead of queued.
     */
    public static void delete(File file) {
        LinkedList<File> fileLi = new LinkedList<>();
        fileLi.add(file);
        HashSet<File> expanded = new HashSet<>();
        while (fileLi.size() != 0) {
            File last = fileLi.getLast();
            if (last.isDirectory()) {
                //是文件夹，获得里面的子目录
                File[] files = last.listFiles();
                if (files.length == 0 || !expanded.add(last)) {
                    //是空文件夹或子项已处理过的文件夹，删除
                    last.delete();
                    fileLi.removeLast();
                    continue;
                }
                for (int ind = files.length - 1; ind >= 0; ind--) {
                    if (files[ind].isDirectory()) {
                        //判断每个子文件是否是空文件夹，如果是空文件夹，不加入列表
                        if (files[ind].listFiles().length == 0)
                            files[ind].delete();
                        else
                            fileLi.add(files[ind]);
                    } else {
                        files[ind].delete();
                    }
                }
            } else {
                last.delete();//是文件，直接删除
                fileLi.removeLast();
            }
        }
    }

}
