/*
 * Command-line tool that writes an XML manifest holding a version, one record per file with
 * relative path, size and MD5 hash, and a mirror list. main walks each requested directory through
 * walkThrougResources, which hands every file to getXMLRecordForFile; that method hashes with one
 * shared MessageDigest and bumps the static filesCount. dist/game.jar is added last at the root
 * path. main_old instead writes a properties file for a single jar.
 */
package com.aldetor.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Properties;

public class VersionInfo {
    private static final String[] MIRROR_LIST = new String[] {
            "http://dev.gamehost.example/mirror/",
    };

    /**
     * Arguments are version, output file, base path, then subdirectory names appended to the base
     * path with no separator added.
     */
    public static void main(String[] args) {
        String s = "";
        String version = args[0];
        File propsFile = new File(args[1]);

        propsFile.delete();

        s += "<protocol><version id=\""+version+"\" />";

        MessageDigest MD5_DIGEST = null;
        try {
            MD5_DIGEST = MessageDigest.getInstance("MD5");


            String path = args[2];
            String startDir = new File(path).getAbsolutePath();
            String allFiles = "";
            for (int i = 3; i < args.length; i++) {
                String currentPath = args[i];
                allFiles += walkThrougResources(path + currentPath, MD5_DIGEST, startDir);
            }

            // Resolved against the working directory, not the base path.
            allFiles += getXMLRecordForFile(new File("dist/game.jar"), MD5_DIGEST, startDir);

            // filesCount is read only after every record is built, so it matches the number of
            // file elements.
            s += "<files count=\""+filesCount+"\">"+allFiles+"</files>";


        } catch (Exception e) {
            e.printStackTrace();
            // The output file was already deleted, so a hashing or listing failure exits with
            // status 1 and leaves no manifest.
            System.exit(1);
        }


        s += "<mirrors count=\""+MIRROR_LIST.length+"\">";
        for (int i = 0; i < MIRROR_LIST.length; i++) {
            String mirror = MIRROR_LIST[i];
            s += "<mirror url=\"" + mirror + "\" />";
        }
        s += "</mirrors>";


        s += "</protocol>";

        //write XML to file
        try{
            final PrintStream ps = new PrintStream(new FileOutputStream(propsFile), true, "utf-8");
            ps.println(s);
            ps.close();
        } catch (Exception e) {
            // A write failure is only printed; the process still exits with 0.
            e.printStackTrace();
        }
        System.exit(0);
    }

    private static String byteArrayToHexString(byte[] in) {
        byte ch = 0x00;

        int i = 0;
        // Returns null for a null or empty array, otherwise two uppercase hex digits per byte,
        // which callers lowercase.
        if (in == null || in.length <= 0)
            return null;

        String[] pseudo = {"0", "1", "2",
                "3", "4", "5", "6", "7", "8",
                "9", "A", "B", "C", "D", "E",
                "F"};

        StringBuffer out = new StringBuffer(in.length * 2);

        while (i < in.length) {
            ch = (byte) (in[i] & 0xF0); // Strip off high nibble

            // For 0xA7 the masked high nibble 0xA0 is negative as a byte, so the shift
            // sign-extends it to 0xFA; the mask below reduces it to 0x0A, giving A, and the low
            // nibble gives 7.
            ch = (byte) (ch >>> 4);
            // shift the bits down

            ch = (byte) (ch & 0x0F);
            // must do this if high order bit is on!

            out.append(pseudo[(int) ch]); // convert the byte to string

            ch = (byte) (in[i] & 0x0F); // Strip off low nibble

            out.append(pseudo[(int) ch]); // convert the byte to string


            i++;
        }

        String rslt = new String(out);

        return rslt;
    }


    private static int filesCount  = 0;
    private static String getXMLRecordForFile(File f, MessageDigest md5,String startDir) throws Exception {

        // The shared digest is reset, then the file is read to its end so every byte passes
        // through it before digest() is taken.
        md5.reset();
        final InputStream inputStream = f.toURL().openStream();
        final DigestInputStream digestInputStream = new DigestInputStream(new BufferedInputStream(inputStream),md5);
        while (digestInputStream.read() != -1) {
        }
        digestInputStream.close();
        String hash = byteArrayToHexString(md5.digest()).toLowerCase();

        // Strips startDir and one separator, then the file name, leaving the directory with a
        // trailing separator; startDir /b and file /b/res/img/a.png give res/img/.
        String filePath = f.getAbsolutePath().substring(startDir.length() + 1);
        filePath = filePath.substring(0,filePath.length()-f.getName().length());
        filePath = filePath.replace('\\', '/');
        if (f.getName().toLowerCase().equals("game.jar")) {
            filePath = ""; //game.jar must be on root dir of game
        }

        final String item = "<file name=\"" + f.getName() + "\" path=\"" + filePath + "\" size=\"" + f.length() + "\" md5=\"" + hash + "\" />";
        filesCount++;
        return item;
    }

    private static String walkThrougResources(String path, MessageDigest md5,String startDir) throws Exception{
        String s = "";
        File thisDir = new File(path);
        // Recursion is depth-first in listFiles order; a directory named cvs in any letter case is
        // skipped with its contents.
        File[] allFiles = thisDir.listFiles();
        for (int i = 0; i < allFiles.length; i++) {
            File f = allFiles[i];

            if (f.isDirectory()){
                if(f.getName().toLowerCase().equals("cvs")){
                    continue;
                }
                s += walkThrougResources(f.getAbsolutePath(), md5, startDir);
            } else {
                s += getXMLRecordForFile(f, md5,startDir);
            }
        }
        return s;
    }

    /**
     * Arguments are version, jar file and output file; the properties hold version, size,
     * lowercase MD5 and a mirror archive URL built from the version.
     */
    public static void main_old(String[] args) {
        String version = args[0];
        File jar = new File(args[1]);
        File propsFile = new File(args[2]);

        propsFile.delete();

        Properties props = new Properties();
        props.put("clientVersion", version);
        props.put("clientFileSize", String.valueOf(jar.length()));

        MessageDigest MD5_DIGEST = null;
        try {
            MD5_DIGEST = MessageDigest.getInstance("MD5");
            final InputStream inputStream = jar.toURL().openStream();
            final DigestInputStream digestInputStream = new DigestInputStream(new BufferedInputStream(inputStream), MD5_DIGEST);
            while (digestInputStream.read() != -1) {
            }
            digestInputStream.close();
            props.put("clientMD5", byteArrayToHexString(MD5_DIGEST.digest()).toLowerCase());
            props.put("mirrors", "http://www0.gamehost.example/mirror/gamehost_" + version + ".zip");

            props.store(new BufferedOutputStream(new FileOutputStream(propsFile)),"Version properties for " +  version);
        } catch (Exception e) {
            // Failures exit with status 1 without printing anything.
            System.exit(1);
        }
        System.exit(0);
    }
}
