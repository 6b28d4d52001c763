/*
 * Reads and writes text files, and handles file paths on the local file system. readFile joins the
 * lines it reads with CRLF into a StringBuilder. writeFile first calls createParentDir, which cuts
 * the path at the last platform separator through getParentPath. deleteFile removes a single file
 * or a whole directory tree, depth first. formatFileSize scales a byte count by powers of 1024. An
 * I/O failure while reading or writing is rethrown as a RuntimeException after the stream has been
 * closed.
 */
package com.brilatra.sdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class FileUtils {
    public FileUtils() {
    }

    /**
     * Returns null when the path is not an existing regular file, and an empty builder for an
     * empty file. The bytes are decoded with the given charset name.
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        File file = new File(filePath);
        StringBuilder fileContent = new StringBuilder("");
        if (file != null && file.isFile()) {
            BufferedReader reader = null;

            try {
                InputStreamReader is = new InputStreamReader(new FileInputStream(file), charsetName);
                reader = new BufferedReader(is);

                String line;
                while((line = reader.readLine()) != null) {
                    // The separator is added only once the builder is non-empty, so there is no
                    // trailing CRLF: lines "a", "b" give "a\r\nb". Leading empty lines add
                    // nothing, so lines "", "x" give just "x".
                    if(!fileContent.toString().equals("")) {
                        fileContent.append("\r\n");
                    }

                    fileContent.append(line);
                }
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                // This sits in finally, so the reader is closed on both the success path and the
                // failure path.
                IoUtils.closeQuietly(reader);
            }

            return fileContent;
        } else {
            return null;
        }
    }

    /**
     * Null or empty content writes nothing, creates no file and returns false. An I/O error throws
     * instead of returning false. The boolean from createParentDir is ignored: if the directory is
     * missing, the FileWriter constructor is where the failure surfaces.
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        if(!StringUtils.isEmpty(content)) {
            FileWriter fileWriter = null;

            boolean flag;
            try {
                createParentDir(filePath);
                // append true adds to the end of the file; false truncates it first. FileWriter
                // encodes with the platform default charset.
                fileWriter = new FileWriter(filePath, append);
                fileWriter.write(content);
                flag = true;
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                IoUtils.closeQuietly(fileWriter);
            }

            return flag;
        } else {
            return false;
        }
    }

    public static boolean writeFile(String filePath, String content) {
        return writeFile(filePath, content, false);
    }

    /**
     * With "/" as the separator, "/a/b/c.txt" gives "/a/b", while both "c.txt" and "/c.txt" give
     * "". Null or empty input is returned unchanged.
     */
    public static String getParentPath(String absoluteFilePath) {
        if(!StringUtils.isEmpty(absoluteFilePath)) {
            int separatorIndex = absoluteFilePath.lastIndexOf(File.separator);
            return separatorIndex == -1?"":absoluteFilePath.substring(0, separatorIndex);
        } else {
            return absoluteFilePath;
        }
    }

    public static boolean createParentDir(String absoluteFilePath) {
        String parentPath = getParentPath(absoluteFilePath);
        // This also returns false for a file at the root, such as "/x", because its parent part is
        // "".
        if(StringUtils.isEmpty(parentPath)) {
            return false;
        } else {
            File parentFile = new File(parentPath);
            return (parentFile.exists() && parentFile.isDirectory()) || parentFile.mkdirs();
        }
    }

    /**
     * Null, empty and nonexistent paths count as success. The results of deleting the children are
     * ignored, so the return value reports only whether the top-level directory itself was
     * removed, and that fails if any child remained.
     */
    public static boolean deleteFile(String absoluteFilePath) {
        if(!StringUtils.isEmpty(absoluteFilePath)) {
            File file = new File(absoluteFilePath);
            if(file.exists()) {
                if(file.isFile()) {
                    return file.delete();
                }

                if(!file.isDirectory()) {
                    return false;
                }

                File[] files = file.listFiles();
                int length = files.length;

                for(int i = 0; i < length; ++i) {
                    File f = files[i];
                    if(f.isFile()) {
                        f.delete();
                    } else if(f.isDirectory()) {
                        deleteFile(f.getAbsolutePath());
                    }
                }

                return file.delete();
            }

            return true;
        } else {
            return true;
        }
    }

    public static String formatFileSize(long length) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // Non-positive lengths give "". The "#.00" pattern always shows two decimals and uses the
        // default locale's separator: 500 gives "500.00", and 1536 is divided by 1024 to give
        // "1.50". No unit is appended.
        return length <= 0L?"":(length < 1024L?decimalFormat.format((double)length) + "":(length < 1048576L?decimalFormat.format((double)length / 1024.0D) + "":(length < 1073741824L?decimalFormat.format((double)length / 1048576.0D) + "":decimalFormat.format((double)length / 1.073741824E9D) + "")));
    }
}
