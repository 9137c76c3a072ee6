/*
 * Static helpers for padding and joining numbers, sizing byte counts, copying streams and building
 * an avatar image URL; the methods share no state.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import com.ixnebex.jufeng.base.data.ServerUrl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;

public class Formate {

    /**
     * Pads each value below 10 with a leading zero and joins the values with separator. For example
     * ("-", 9, 5, 12) gives "09-05-12". Only one trailing character is deleted, so separator should be
     * a single character.
     */
    public static String iToS(String separator, int ...par){
        if( par.length<1){
            return "";
        }else {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i=0;i<par.length;i++){
                stringBuffer.append(par[i]>9?par[i]:"0"+par[i]).append(separator);
            }
            stringBuffer.deleteCharAt(stringBuffer.length()-1);
            return stringBuffer.toString();
        }
    }
    /**
     * Picks the largest unit the value strictly exceeds and truncates by integer division: 1024
     * gives "1024B", 1536 gives "1K", and exactly 1048576 gives "1024K".
     */
    public static String bToM(long B)
    {
        return B>1024*1024*1024 ? (B/(1024*1024*1024) + "G") : (B>1024*1024 ? B/(1024*1024) + "M" : (B > 1024 ? B /1024 + "K" : B + "B"));
}

    /**
     * Copies in 8 KB chunks until read returns -1; neither stream is flushed or closed here.
     */
    public static void copyIo(InputStream is, OutputStream os) throws IOException{
        byte[] b=new byte[8*1024];
        int len;
        while ((len=is.read(b))!=-1){
            os.write(b,0,len);
        }


    }
    /**
     * Decodes with the platform default charset, since InputStreamReader is given none; the reader
     * and the writer both stay open.
     */
    public static void copyIo(InputStream is, Writer os) throws IOException{
        InputStreamReader reader=new InputStreamReader(is);
        char[] b=new char[8*1024];
        int len = 0;
        while((len=reader.read(b))!=-1){
            os.write(b,0,len);
        }
    }
    /**
     * The random parameter is the current time in milliseconds, so calls made in different
     * milliseconds give different URLs for the same uid and size.
     */
    public static String getOssImgAddr(int uid, String siz) {

        return ServerUrl.of("http://uc.example/avatar.php?uid=")+uid+"&size="+siz+"&random="+System.currentTimeMillis();
    }
}
