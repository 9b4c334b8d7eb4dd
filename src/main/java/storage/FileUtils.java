/*
 * Static file helpers on java.io: reading a file or stream into lines or a string; writing a
 * stream, text or lines, with optional append; copying, moving, renaming and deleting trees; and
 * cutting path strings into parent, name, base name and extension. The write helpers create
 * missing parent directories through createParentDirectory, which relies on getParentPath, and
 * each overwrite overload forwards to its WithMode variant with append false. copyFile feeds
 * writeStreamToPath, and moveFile falls back to copyFile plus deletePath when renameTo fails.
 * Failure handling differs by method: the writers, copyFile and readLines wrap I/O errors in
 * RuntimeException, while the other readers print the stack trace and return null, an empty string
 * or partial text. Log helpers resolve a directory from the PlatInfo keys "LogSubPath" and
 * "LogPrefix" plus the common FileUtils.getFileDir, then filter entries by name prefix.
 */
package storage;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.utils.HexUtils;
import com.calvero.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 对文件进行读、写、重命名、删除等操作的工具类。
 *
 */
public class FileUtils {

    private static final String TAG = "[FileUtil]";

    /**
     * Separator that renameKeepExtension puts between the new base name and the kept extension.
     */
    public static final String DOT = ".";

    /**
     * Throwing here keeps the class static-only; even a reflective constructor call fails.
     */
    private FileUtils() {
        throw new AssertionError();
    }

    /**
     * 以行为单位读取文件，常用于读面向行的格式化文件。
     *
     * @param filePath    要读取的文件的路径，对应的在 PC 模拟器上的一个示例路径为：D:\\mine\\log.txt 。这里 D 表示的是一个存储器的盘符。
     * @param charsetName 可以是 "GBK" 、 "UTF-8" 等，分别用于指定按什么编码解析读进来的文件。
     * @return 如果成功读取返回一个 List ，包含文件中每一行的字符串。
     * 如果读取失败返回 null 。
     */
    /**
     * Simple Chinese:
     * 以行为单位读取文件，常用于读面向行的格式化文件
     *
     * @param filePath 要读取的文件的路径，对应的在PC模拟器上的一个示例路径为：D:\\mine\\log.txt 。
     *                 这里D表示的是一个存储器的盘符。
     * @param charsetName 可以是"GBK"、"UTF-8"等，分别用于指定按什么编码解析读进来的文件
     *
     * @return 如果成功读取它会返回一个List，包含文件中每一行的字符串；如果读取失败则返回null。
     */
    public static List<String> readLines(String filePath, String charsetName) {
        File file = new File(filePath);
        List<String> fileContent = new ArrayList<String>();
        // The file check runs before any stream opens, so a missing path or a directory yields
        // null rather than an exception, and an empty file yields an empty list.
        if (!file.isFile()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            // An unknown charsetName raises UnsupportedEncodingException, which is an IOException,
            // so it reaches the catch below and is rethrown as RuntimeException like any read
            // failure.
            InputStreamReader is = new InputStreamReader(new FileInputStream(file), charsetName);
            reader = new BufferedReader(is);
            String line;
            while ((line = reader.readLine()) != null) {
                fileContent.add(line);
            }
        } catch (IOException ex) {
            throw new RuntimeException("IOException occurred. ", ex);
        } finally {
            // The reader goes to IoUtils.closeReader on both the normal and the exception path; it
            // is still null if opening failed.
            IoUtils.closeReader(reader);
        }

        return fileContent;
    }

    /**
     * 读取指定文件的内容
     *
     */
    public static String readFileToString(File file) {
        // A missing file gives null. A path that exists but is a directory still reaches
        // FileInputStream, whose FileNotFoundException is caught below, so the result is null
        // there too.
        if (!file.exists()) {
            return null;
        }
        FileInputStream inputStream = null;
        String result = null;
        try {
            inputStream = new FileInputStream(file);
            // readInputStream consumes and closes the stream itself and returns null on its own
            // read failure, so result stays null in that case as well.
            result = readInputStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeInputStream(inputStream);
            IoUtils.closeOutputStream(null);
        }
        return result;
    }

    /**
     * 从InputStream读取内容，并返回一个String。
     */
    public static String readInputStream(InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            // Bytes are copied in 1024-byte chunks into a buffer that starts at 4096 bytes and
            // grows as needed, so the whole stream is held in memory.
            outputStream = new ByteArrayOutputStream(4096);
            byte[] barray = new byte[1024];
            int len = 0;
            while ((len = is.read(barray)) != -1) {
                outputStream.write(barray, 0, len);
            }
            // ByteArrayOutputStream.toString() decodes with the platform default charset; unlike
            // readLines, there is no charset parameter here.
            return outputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is closed here on every path, so it cannot be reused after this
            // call.
            IoUtils.closeInputStream(is);
            IoUtils.closeOutputStream(outputStream);
        }
        // Reached only after an IOException, giving null instead of the bytes read so far.
        return null;
    }

    /**
     * 将文件内容读取为字符串。
     * 此方法主要是用了 BufferedReader 、StringBuffer 来做处理，适合读取相对较小的文件。
     *
     * @param file 要读取的文件
     * @return 如果读取成功返回文件内容，返回的内容可能为空字符串。 否则返回空字符串。
     */
    /**
     * Simple Chinese:
     * 用于将文件内容读取为字符串的工具方法，该方法主要是用了BufferedReader、StringBuffer来做处理，适合读取相对较小的文件
     *
     * @param file 要读取的文件
     *
     * @return 如果读取成功它会返回文件内容，返回的内容可能为空字符串；否则返回空字符串
     */
    public static String readFileConcatenated(File file) {

        // A missing file and a read failure both give "", so an empty result cannot be told apart
        // from an empty file.
        if (!file.exists()) {
            return "";
        }

        FileInputStream fin = null;
        BufferedReader reader = null;
        try {
            fin = new FileInputStream(file);
            // No charset is given, so decoding uses the platform default.
            reader = new BufferedReader(new InputStreamReader(fin));

            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended with no separator, so a file holding "ab\ncd" returns "abcd";
                // readLinesJoined keeps the breaks.
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeInputStream(fin);
            IoUtils.closeReader(reader);
        }

        return "";
    }

    /**
     * 重命名文件，新名称保留文件原来的扩展名。
     *
     * @param file        要重命名的文件对象。
     * @param newBaseName 要重命名成的新名称，不包括扩展名。
     * @return 如果操作成功返回新的文件对象，否则返回原来的文件对象。
     */
    /**
     * Simple Chinese:
     * 重命名文件，保留文件的扩展名
     *
     * @param file 文件
     * @param newBaseName 不需要传递扩展名的基名字
     *
     * @return 如果操作成功它会返回了新的文件对象，否则返回原来的文件对象
     */
    public static File renameKeepExtension(File file, String newBaseName) {

        // 如果传入的文件为 null ，那么就不做处理，直接返回 null 。
        if (file == null) {
            return null;
        }
        String oldFileName = file.getName();
        // 如果提供的文件名为空，直接返回原来的File。
        if (TextUtils.isEmpty(oldFileName)) {
            return file;
        }
        // getFileExtension returns the whole name when there is no usable dot, and the equality
        // test on the next line uses that to spot an extension-less name.
        String fileExtension = getFileExtension(oldFileName);
        // Example: "log.txt" with newBaseName "old" gives "old.txt". "README" yields extension
        // "README", which equals the name, so the result is just "old". "data." also counts as
        // extension-less and becomes "old".
        String newFileName = fileExtension.equals(oldFileName) ? newBaseName : newBaseName + DOT + fileExtension;
        // The new file stays in the same parent directory; only the name changes.
        File newFile = new File(file.getParent(), newFileName);
        // A successful rename leaves nothing at the old path, so nothing is deleted after it.
        if (file.renameTo(newFile)) {
            return newFile;
        } else {
            return file;
        }
    }

    /**
     * 重命名文件。
     *
     * @param filePath    源文件的路径。
     * @param newFilePath 目标文件的路径。
     * @return 如果任一路径为空返回 null；如果操作成功返回新的文件对象，否则返回原来的文件对象。
     */
    /**
     * Simple Chinese:
     * 重命名文件
     *
     * @param filePath 源文件的文件路径字符串
     * @param newFilePath 目标文件的文件路径字符串
     *
     * @return 如果操作成功它会返回了新的文件对象，否则返回原来的文件对象
     */
    public static File renameFile(String filePath, String newFilePath) {
        // Empty paths give null, unlike a failed rename, which returns the source File. Callers
        // can compare the returned path with newFilePath to detect success.
        if (TextUtils.isEmpty(filePath)) return null;
        if (TextUtils.isEmpty(newFilePath)) return null;

        File file = new File(filePath);
        File newFile = new File(newFilePath);

        // renameTo does not create missing parent directories of newFilePath.
        if (file.renameTo(newFile)) {
            return newFile;
        }

        return file;
    }

    /**
     * 根据文件的最后修改时间进行排序。
     *
     * @param files 要排序的文件的 List 。
     * @return 排好序的 List 的引用，即对传入参数 files 所指向的 List 从大到小排序。
     */
    /**
     * Simple Chinese:
     * 通过文件的修改时间依次进行排序
     *
     * @param files 要进行排序的文件列表
     *
     * @return 返回排序后的列表引用
     */
    public static List<File> sortByLastModified(List<File> files) {

        // Null or empty lists come back as they are. Otherwise the list is sorted in place and the
        // same reference is returned, so a fixed-size list from listSubDirFiles can also be
        // sorted.
        if (files != null && files.size() != 0) {
            // compareLastModified puts the newest file first.
            Collections.sort(files, (f1, f2) -> compareLastModified(f1, f2));
        }

        return files;
    }

    /**
     * 将流内容写入指定的文件，如果文件已经存在，则进行覆盖操作。
     *
     * @param dstFile  要写到那个文件。
     * @param inStream 流的数据要写入文件的输入流。
     * @return 返回是否写入成功。
     */
    public static boolean writeStreamToFile(File dstFile, InputStream inStream) {
        return writeStreamToFileWithMode(dstFile, inStream, false);
    }

    /**
     * 将流内容写入指定的文件，如果文件已经存在，并且 append 的值为 true，则在文件末尾追加流中的数据，而不是覆盖它。
     *
     * @param dstFile  要写到那个文件。
     * @param inStream 流的数据要写入文件的输入流。
     * @param append   是否为追加模式写入。
     * @return 返回是否写入成功。
     */
    public static boolean writeStreamToFileWithMode(File dstFile, InputStream inStream, boolean append) {
        FileOutputStream fos = null;
        try {
            //先确保父目录的存在
            createParentDirectory(dstFile.getAbsolutePath());

            //get File Output Stream
            fos = new FileOutputStream(dstFile, append);

            //write File
            byte[] buffer = new byte[1024];
            int byteCount;
            // The loop copies 1024-byte chunks until read returns -1, so the call returns only
            // once the input reaches end of stream.
            while ((byteCount = inStream.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
        } catch (FileNotFoundException ex) {
            throw new RuntimeException("FileNotFoundException occurred. ", ex);
        } catch (IOException ex) {
            throw new RuntimeException("IOException occurred. ", ex);
        } finally {
            // Both streams close in finally, including the caller's inStream, on success and
            // failure alike.
            IoUtils.closeOutputStream(fos);
            IoUtils.closeInputStream(inStream);
        }

        // The method either returns true or throws; there is no false result.
        return true;
    }

    /**
     * 将流内容写入指定路径的文件，如果文件已经存在，则进行覆盖操作。
     *
     * @param filePath 要写到那个文件的路径，对应的在PC模拟器上的一个示例路径为：D:\\mine\\temp.txt 。
     * @param inStream 文件的内容的流。
     * @return 返回是否写入成功。
     */
    /**
     * Simple Chinese:
     * 使用流写文件方法，写完后输入流会被关闭
     *
     * @param filePath 文件路径 D:// mine // temp.txt。
     * @param inStream 文件内容的流
     *
     * @return 返回一个布尔值，如果写入成功，则返回true；否则，返回false
     */
    public static boolean writeStreamToPath(String filePath, InputStream inStream) {
        return writeStreamToPathWithMode(filePath, inStream, false);
    }

    /**
     * 将流内容写入指定路径的文件，如果文件已经存在，并且 append 的值为 true，则在文件末尾追加流中的数据，而不是覆盖它。
     *
     * @param filePath 要写到那个文件的路径，对应的在PC模拟器上的一个示例路径为：D:\\mine\\temp.txt 。
     * @param inStream 文件的内容的流。
     * @param append   是否为追加模式写入。
     * @return 返回是否写入成功。
     */
    public static boolean writeStreamToPathWithMode(String filePath, InputStream inStream, boolean append) {
        File dstFile = null;
        if (filePath != null) {
            dstFile = new File(filePath);
        }
        return writeStreamToFileWithMode(dstFile, inStream, append);
    }

    /**
     * 将字符串内容写入指定路径的文件，如果文件已经存在，则进行覆盖操作。
     *
     * @param filePath      要写到那个文件的路径，对应的在PC模拟器上的一个示例路径为：D:\\mine\\temp.txt 。
     * @param fileContentStr 要写入文件的字符串内容。
     * @return 返回是否写入成功。
     */
    /**
     * Simple Chinese:
     * 写文件方法，这里很方便通过检测来释放资源，推荐使用。
     *
     * @param filePath 文件路径的字符串D:// mine // temp.txt。
     * @param fileContentStr 要写入文件的字符串的内容
     *
     * @return返回一个布尔值，如果写入成功，则返回true；否则，返回false。
     */
    public static boolean writeTextToPath(String filePath, String fileContentStr) {
        return writeTextToPathWithMode(filePath, fileContentStr, false);
    }

    /**
     * 将字符串内容写入指定路径的文件，如果文件已经存在，并且 append 的值为 true，则在文件末尾追加字符串内容，而不是覆盖它。
     *
     * @param filePath      要写到那个文件的路径，对应的在PC模拟器上的一个示例路径为：D:\\mine\\temp.txt 。
     * @param fileContentStr 要写入文件的字符串内容。
     * @param append        是否为追加模式写入。
     * @return 返回是否写入成功。
     */
    public static boolean writeTextToPathWithMode(String filePath, String fileContentStr, boolean append) {
        //先确保字符串存在，否则直接返回失败。
        if (TextUtils.isEmpty(fileContentStr)) {
            // Null or "" content returns false before any file is opened, so an empty write never
            // truncates an existing file. This is the only false result; other failures throw.
            return false;
        }
        FileWriter writer = null;
        try {
            //先确保父目录的存在
            createParentDirectory(filePath);

            //再写文件
            writer = new FileWriter(filePath, append);
            // FileWriter encodes with the platform default charset. With append true, the text
            // follows the existing last byte, and no separator is added.
            writer.write(fileContentStr);

        } catch (IOException ex) {
            throw new RuntimeException("IOException occurred. ", ex);
        } finally {
            IoUtils.closeWriter(writer);
        }

        return true;
    }

    /**
     * @param filePath      要写到那个文件的路径，对应的在PC模拟器上的一个示例路径为：D:\\mine\\temp.txt 。
     * @param lineContents 字符串List，用于指示要写入哪些字符串并通过\r\n 进行分割字符串。
     * @return 返回是否写入成功。
     */
    /**
     * Simple Chinese:
     * 以行为存储单位写文件
     *
     * @param filePath 文件路径的字符串D:// mine // temp.txt。
     * @param lineContents 字符串列表，用于指定要写入哪些字符串
     *
     * @return 返回一个布尔值，如果写入成功，则返回true；否则，返回false

     */
    public static boolean writeLinesToPath(String filePath, List<String> lineContents) {
        return writeLinesToPathWithMode(filePath, lineContents, false);
    }

    /**
     * @param filePath      要写到那个文件的路径，对应的在PC模拟器上的一个示例路径为：D:\\mine\\temp.txt 。
     * @param lineContents 字符串 List，用于指示要写入哪些字符串。
     * @param append        是否为追加模式写入。
     * @return 返回是否写入成功。
     */
    public static boolean writeLinesToPathWithMode(String filePath, List<String> lineContents, boolean append) {
        // A null or empty list returns false before any file is opened, so no empty file is
        // created.
        if (lineContents == null || lineContents.size() == 0) {
            return false;
        }
        int count = 0;
        FileWriter writer = null;
        try {
            //先确保父目录的存在
            createParentDirectory(filePath);

            //再写文件
            writer = new FileWriter(filePath, append);

            for (String s : lineContents) {
                // The separator comes before every line but the first: ["a","b","c"] writes
                // "a\r\nb\r\nc" with no trailing break. Appending to a file that lacks a final
                // break therefore joins its last line to "a".
                if (count++ > 0) {
                    writer.write("\r\n");
                }
                writer.write(s);
            }
        } catch (IOException ex) {
            throw new RuntimeException("IOException occurred. ", ex);
        } finally {
            IoUtils.closeWriter(writer);
        }

        return true;
    }

    /**
     * 将整个文件内容复制到另外一个文件。如果要拷贝的目标文件已经存在，那么拷贝操作会将目标文件覆盖掉。
     *
     * @param srcFilePath       源文件的路径。
     * @param destinationFilePath 要拷贝到的文件的路径。
     * @return 返回是否拷贝成功。
     */
    /**
     * [Simple Chinese]
     * 将整个文件内容复制到另外一个文件,如果要复制的目标文件已经存在，那么复制将在目标文件上被覆盖
     *
     * @param srcFilePath 源文件的文件路径字符串
     * @param destinationFilePath 目标文件的路径字符串
     *
     * @异常 异常 扔，如果源文件不存在或无法写入目标文件，引发异常
     */
    public static boolean copyFile(String srcFilePath, String destinationFilePath) {

        try {
            // The source is opened before the call below, so a missing source throws before any
            // destination directory is made. writeStreamToFileWithMode closes this stream.
            FileInputStream fis = new FileInputStream(srcFilePath);
            // writeStreamToPath overwrites the destination (append false) and creates its parent
            // directory first.
            return writeStreamToPath(destinationFilePath, fis);

        } catch (FileNotFoundException ex) {
            throw new RuntimeException("FileNotFoundException occurred. ", ex);
        }
    }

    /**
     * 删除指定目录下存在的所有文件。注意，这个方法不会递归子文件夹。
     *
     * @param dir 要删除文件的文件夹的路径，对应的在PC模拟器上的一个示例路径为：D:\\mine\\temp 。
     * @return 如果目录存在返回 true，否则返回 false。
     */
    /**
     * Simple Chinese:
     * 删除给定目录中的所有文件
     *
     * @param dir 要删除其文件的目录
     *
     * @return 如果目录存在，则返回true；否则返回false
     *
     * 注意，这个方法不会递归处理子文件夹。
     */
    public static boolean deleteFilesInDirectory(File dir) {

        // A missing path or a regular file gives false; the listing below runs only for
        // directories.
        if (!dir.exists()) {
            return false;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Delete results are ignored, and File.delete cannot remove a non-empty
                // subdirectory. So only files and empty subdirectories go, and true is still
                // returned if some entries remain.
                file.delete();
            }
        }

        return true;
    }

    /**
     * 删除指定目录下存在的所有文件以及子目录，并递归子文件夹。
     *
     * @param dirPath 要删除文件的文件夹的路径，对应的在PC模拟器上的一个示例路径为：D:\\mine\\temp 。
     * @return 如果处理过子目录返回 true，否则返回 false。
     */
    /**
     * Simple Chinese:
     * 删除给定的文件夹中包含所有文件和子目录的内容。
     *
     * @param dirPath 目录路径来删除它的内容。
     *
     * @return 如果处理过子目录，则返回真；否则返回假
     *
     *注意，这方法递归处理子文件夹。
     */
    public static boolean deleteContents(String dirPath) {

        File dir = new File(dirPath);
        if (!dir.exists()) {
            return false;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        // result becomes true only when a subdirectory is met. A folder holding only files returns
        // false even after all of them are deleted.
        boolean result = false;
        //删除文件夹中的所有文件包括子目录
        String[] content = dir.list();
        for (int i = 0; i < content.length; i++) {
            String fileName;
            // Avoids a doubled separator when dirPath already ends with one, e.g. "/tmp/x/" +
            // "a.txt" gives "/tmp/x/a.txt".
            if (dirPath.endsWith(File.separator)) {
                fileName = dirPath + content[i];
            } else {
                fileName = dirPath + File.separator + content[i];
            }
            File file = new File(fileName);
            if (file.isFile()) {
                file.delete();
            }
            if (file.isDirectory()) {
                //递规的方式删除文件夹
                deleteContents(dirPath + "/" + content[i]);// 先删除文件夹里面的文件
                deleteFolder(dirPath + "/" + content[i]);//再删除空文件夹
                result = true;
            }
        }

        return result;
    }

    /**
     * Empties the folder through deleteContents, then deletes the folder itself. Exceptions are
     * printed and swallowed and nothing is returned, so a caller that needs the outcome must check
     * the path afterwards.
     */
    public static void deleteFolder(String folderPath) {
        try {
            //删除完里面所有内容
            deleteContents(folderPath);
            File myFilePath = new File(folderPath);
            //删除空文件夹
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Simple Chinese:
     * 删除指定整个文件目录，包括其中的所有文件和子目录。
     *
     *
     */
    public static void deleteDirectoryRecursively(File directory) {

        // Depth-first: the recursive call empties and removes each child directory before this
        // directory's own delete, which succeeds only on an empty directory.
        for (File file : directory.listFiles()) {
            if (!file.getName().equals(".") && !file.getName().equals("..")) {
                if (file.isFile())
                    file.delete();
                if (file.isDirectory())
                    deleteDirectoryRecursively(file);//递规的方式删除文件
            }

        }
        directory.delete();//删除目录本身
    }

    /**
     * 通过指定路径把文件或目录名删除
     */
    public static boolean deletePath(String path) {
        // An empty or nonexistent path counts as success, so true means nothing remains at the
        // path.
        if (HexUtils.isEmpty(path)) return true;
        File file = new File(path);
        if (!file.exists()) return true;

        if (file.isFile()) {
            return file.delete();

        } else if (file.isDirectory()) {
            // Files are deleted directly and subdirectories through recursion. Their individual
            // results are ignored; the returned value comes only from the final delete of this
            // directory, which fails if any child survived.
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();

                } else if (f.isDirectory()) {
                    deletePath(f.getAbsolutePath());
                }
            }

            return file.delete();
        }

        // Reached for a path that exists but is neither a regular file nor a directory.
        return false;
    }

    /**
     * 返回Log对应目录下的，Log文件的列表。
     * 能返回，就意味着，其中的文件至少是存在的。
     */
    public static List<File> getLogFiles(Context ctx) {
        // An empty "LogSubPath" value is passed to getFileDir as null.
        String logSubPath = PlatInfo.getValue("LogSubPath");
        File fileDir = com.calvero.common.utils.FileUtils.getFileDir(ctx, TextUtils.isEmpty(logSubPath) ? null : logSubPath);
        // Null comes back when the directory cannot be resolved or listed, or is empty. A
        // non-empty directory with no matching names gives an empty list instead.
        if (fileDir == null) {
            return null;
        }
        File[] files = fileDir.listFiles();
        if (files == null) {
            return null;
        }
        if (files.length <= 0) {
            return null;
        }

        List<File> results = new ArrayList<>();
        String logPrefix = PlatInfo.getValue("LogPrefix");
        if (TextUtils.isEmpty(logPrefix)) {
            // Default prefix when "LogPrefix" is unset. Matching is a case-sensitive startsWith on
            // the file name only.
            logPrefix = "log";
        }
        for (File file : files) {
            if (file.getName().startsWith(logPrefix)) {
                results.add(file);
            }
        }

        return results;
    }

    /**
     * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz". With no dot, or with the
     * dot as the last character ("a."), the input is returned unchanged, as are null and "".
     */
    public static String getFileExtension(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');

            if ((i > -1) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1);
            }
        }
        return filename;
    }

    public static List<File> listSubDirFiles(Context ctx, String subPath) {
        // The result is null both when the directory cannot be resolved and when it is empty or
        // cannot be listed.
        File file = com.calvero.common.utils.FileUtils.getFileDir(ctx, subPath);
        if (file == null) {
            return null;
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }

        // Arrays.asList gives a fixed-size list backed by the array: set and sort work, but add
        // and remove throw UnsupportedOperationException.
        return Arrays.asList(files);
    }

    //## 获取文件后缀。格式为： txt
    public static String getExtensionFromPath(String filePath) {
        String strTemp = filePath;
        if (HexUtils.isEmpty(strTemp)) return strTemp;

        int separatorIndex = strTemp.lastIndexOf(".");
        int pathSeparatorIndex = strTemp.lastIndexOf(File.separator);
        if (separatorIndex == -1) {
            return "";
        }
        // The dot counts only after the last separator: "/dir/file.txt" gives "txt". In
        // "/d.x/file" the dot at 2 lies before the separator at 4, so "" is returned. Unlike
        // getFileExtension, dot-free input gives "".
        return (pathSeparatorIndex < separatorIndex ? strTemp
                .substring(separatorIndex + 1) : "");
    }

    //获取File的名字
    public static String getFileName(String filePath){
        String strTemp = filePath;
        if (TextUtils.isEmpty(strTemp)) return strTemp;

        // Keeps everything after the last File.separator: "/a/b.txt" gives "b.txt". A string
        // without a separator is returned as is, and a trailing separator yields "".
        int separatorIndex = strTemp.lastIndexOf(File.separator);
        if(separatorIndex != -1){
            strTemp = strTemp.substring(separatorIndex + 1);
        }

        return strTemp;
    }

    /**
     * 去掉文件名中的后缀名
     */
    public static String removeFileExtension(String filename) {

        // Cuts at the last dot wherever it sits: "a.b.c" gives "a.b", ".bashrc" gives "", and
        // "/d.x/file" gives "/d". Null, "" and dot-free names come back unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');

            if ((i > -1) && (i < (filename.length()))) {
                return filename.substring(0, i);
            }
        }
        return filename;
    }

    /*
     * 取得文件的基名，得到的不包括文件的后缀名
     * @param filePath
     * @return java.lang.String
     */
    public static String getBaseName(String filePath) {
        String strTemp = filePath;
        if (TextUtils.isEmpty(strTemp)) return strTemp;

        // Strips both directory and extension, but uses the dot only when it follows the last
        // separator: "/dir/a.txt" gives "a", "a.txt" gives "a", "/d.x/file" gives "file", and
        // "/dir/noext" gives "noext".
        int separatorIndex = strTemp.lastIndexOf(".");
        int pathSeparatorIndex = strTemp.lastIndexOf(File.separator);
        if (pathSeparatorIndex == -1) {
            return (separatorIndex != -1 ? strTemp.substring(0, separatorIndex) : strTemp);
        }
        if (separatorIndex == -1) {
            return strTemp.substring(pathSeparatorIndex + 1);
        }

        strTemp = (pathSeparatorIndex < separatorIndex ? strTemp.substring(pathSeparatorIndex + 1, separatorIndex) :
                strTemp.substring(pathSeparatorIndex + 1));
        return strTemp;
    }

    /**
     * 读取文件的大小。如果传入的字符串为空或者并非一个文件的路径，则结果返回-1.
     */
    public static long getFileSize(String path) {
        // Returns -1 for an empty path, a missing path or a directory. A zero-length file returns
        // 0, so callers should test against -1, not 0.
        if (HexUtils.isEmpty(path))
            return -1;
        File file = new File(path);
        if (!file.exists() || !file.isFile())
            return -1;
        return file.length();
    }

    public static File[] listLogFileArray(Context ctx) {
        // Same directory lookup as getLogFiles but without prefix filtering; filterFilesByPrefix
        // on this array yields the same list.
        String logSubPath = PlatInfo.getValue("LogSubPath");
        File fileDir = com.calvero.common.utils.FileUtils.getFileDir(ctx, TextUtils.isEmpty(logSubPath) ? null : logSubPath);
        if (fileDir == null) {
            return null;
        }
        File[] files = fileDir.listFiles();
        if (files == null) {
            return null;
        }
        if (files.length <= 0) {
            return null;
        }

        return files;
    }

    //## 获取File父目录路径	系统格式：xx/xxx/xxx
    public static String getParentPath(String filePath) {
        String strTemp = filePath;
        if (TextUtils.isEmpty(strTemp)) {
            return strTemp;
        }
        // Cuts before the last separator: "/a/b.txt" gives "/a", and "b.txt" gives "". "/b.txt"
        // also gives "" because the separator sits at index 0. An empty result makes
        // createParentDirectory return false.
        int separatorIndex = strTemp.lastIndexOf(File.separator);
        if (separatorIndex != -1) {
            strTemp = strTemp.substring(0, separatorIndex);
        } else {
            strTemp = "";
        }

        return strTemp;
    }

    /**
     * 根据传入的前缀，过滤出文件列表中那些以此前缀开头的文件。如果传入的前缀为空，则采用默认的 Log 前缀。
     */
    public static List<File> filterFilesByPrefix(String prefix, File[] files) {
        List<File> results = new ArrayList<>();
        String logPrefix = prefix;
        // Fallback chain: the argument, then the "LogPrefix" config value, then "log". The chosen
        // prefix applies to every file and is matched with a case-sensitive startsWith on the
        // name.
        if (TextUtils.isEmpty(logPrefix)) {
            logPrefix = PlatInfo.getValue("LogPrefix");
            if (TextUtils.isEmpty(logPrefix)) {
                logPrefix = "log";
            }
        }
        for (File file : files) {
            if (file.getName().startsWith(logPrefix)) {
                results.add(file);
            }
        }

        return results;
    }

    /**
     * 读取传入的字符串表示的文件路径，可以读取是否存在这个文件。与通过文件的路径字符串，新建一个文件，
     * 并读取文件是否存在不同，此方法对传入的 filePath 做了空检查。可能方便于某些情形的探测吧。
     */
    public static boolean isExistingFile(String filePath) {
        // True only for an existing regular file; directories and empty paths give false.
        if (HexUtils.isEmpty(filePath))
            return false;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 判读指定的字符串，是否表示一个存在的 Directory 。如果传入的字符串对应了一个存在的 Directory ，则返回 true ， 否则返回 false 。
     */
    public static boolean isExistingDirectory(String directoryPath) {
        // True only for an existing directory; regular files and empty paths give false.
        if (HexUtils.isEmpty(directoryPath))
            return false;
        File file = new File(directoryPath);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return false;
    }

    private static int compareLastModified(File f1, File f2) {
        //this function must return -1 0 1, otherwise throw error "Comparison method violates its general contract!"

        // 默认 从大到小
        long result = (f1.lastModified() - f2.lastModified());
        // The long difference is mapped to its sign rather than cast to int, since a cast of a
        // large difference can flip the sign. A positive value means f1 is newer, so f1 sorts
        // first: f1 at 2000 ms and f2 at 1000 ms give -1.
        if (result > 0) {
            return -1;
        } else if (result == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    ////## 建立父目录。正确情况下：返回true
    public static boolean createParentDirectory(String filePath) {
        boolean result = false;
        // Gives true when the parent already exists as a directory or mkdirs creates it along with
        // any missing ancestors. Gives false when the path has no parent part or when mkdirs
        // fails, for example because a regular file sits at that path.
        String parentPath = getParentPath(filePath);
        if (TextUtils.isEmpty(parentPath)) {
            return result;
        }
        File file = new File(parentPath);
        if (file.exists() && file.isDirectory()) {
            result = true;
        } else if (file.mkdirs()) {
            result = true;
        }

        return result;
    }

    /**
     * 用于保证给定的文件的父目录存在。
     */
    public static boolean ensureParentDirectory(String filePath) {
        // Behaves exactly as createParentDirectory.
        return createParentDirectory(filePath);
    }

    public static void moveFile(File srcFile, File desFile) {
        // When renameTo fails, the file is copied and then the source deleted. copyFile throws
        // RuntimeException for a missing source, so deletePath runs only after a copy that did not
        // throw.
        if (!srcFile.renameTo(desFile)) {
            //Note：移动失败的话，就采用copy + delete措施。
            FileUtils.copyFile(srcFile.getAbsolutePath(), desFile.getAbsolutePath());
            deletePath(srcFile.getAbsolutePath());
        }
    }

    /**
     * Simple Chinese:
     * 将文件移动到另一个地方
     *
     * @param sourceFilePath 源路径字符串
     * @param destFilePath 目标路径字符串
     *
     * @异常 异常 扔  如果任一路径为空，或需要复制时源文件不存在或无法写入目标文件，引发异常
     */
    public static void moveFilePath(String sourceFilePath, String destFilePath){
        // Null or empty paths are rejected with RuntimeException before any File is created.
        if (TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(destFilePath)) {
            throw new RuntimeException("Both sourceFilePath and destFilePath cannot be null.");
        }
        moveFile(new File(sourceFilePath), new File(destFilePath));
    }

    public static StringBuilder readLinesJoined(String filePath, String charsetName) {
        File file = new File(filePath);
        StringBuilder fileContent = new StringBuilder("");
        // A path that is not a regular file gives null. Read failures are printed, and the text
        // read so far is returned, so a partial result looks like success.
        if (!file.isFile()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            InputStreamReader is = new InputStreamReader(new FileInputStream(file), charsetName);
            reader = new BufferedReader(is);
            String line;
            boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                // "\r\n" goes only between lines, so original \n or \r\n endings become "\r\n" and
                // a final break is dropped: "a\nb\n" gives "a\r\nb".
                if (!firstLine) {
                    fileContent.append("\r\n");
                }
                firstLine = false;
                fileContent.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeReader(reader);
        }

        return fileContent;
    }

}
