/*
 * Thin helpers over java.io.File for the app's folder tree: they make, rename and delete folders,
 * write and read a file's text, and turn a folder into a list of subfolders or of decoded photos.
 * Failures are mostly swallowed: the boolean results of mkdirs, createNewFile, renameTo and delete
 * are dropped, except in removeFile, and I/O errors are only printed. Each listing goes through
 * listFiles, so a missing folder, or a path that is not a folder, reads as empty.
 */
package ef.secretimage.operations;

import ef.secretimage.custom.EncryptedPhoto;
import ef.secretimage.custom.Folders;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileOperation {

    public static void createFolder(String path) {
        // Also makes any missing parent folders.
        new File(path).mkdirs();
    }

    public static void createFile(String path) throws IOException {
        new File(path).createNewFile();
    }

    public static void saveDataToFile(String path, String data) {
        // Replaces any earlier content and writes with the platform's default charset.
        try (FileWriter writer = new FileWriter(path)) {
            writer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readDataFromFile(String path) {
        File file = new File(path);
        // The buffer is sized from the file length, cast to int.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null, not an exception, when the file cannot be read.
            return null;
        }
        return new String(data);
    }

    public static boolean removeFile(String path) {
        return new File(path).delete();
    }

    // Removes the folder with the photos in it
    public static void removeFolder(String path) {
        // Deletes only the entries directly inside; a subfolder that still holds files stays, and
        // then so does the folder.
        for (File file : listFiles(path)) {
            file.delete();
        }
        new File(path).delete();
    }

    public static void renameFolder(String root, String oldName, String newName) {
        // Both names are taken relative to root.
        new File(root, oldName).renameTo(new File(root, newName));
    }

    public static List<Folders> createFolderList(String root) {
        List<Folders> folders = new ArrayList<>();
        for (File file : listFiles(root)) {
            // Plain files at the top level are skipped; each Folders item records root as its
            // path.
            if (file.isDirectory()) {
                folders.add(new Folders(root, file.getName()));
            }
        }
        return folders;
    }

    // One photo a file: the bare file name and the picture decoded from the file's text
    public static List<EncryptedPhoto> createPhotoList(String folder) {
        List<EncryptedPhoto> photos = new ArrayList<>();
        for (File file : listFiles(folder)) {
            // Every entry becomes a photo, whatever its extension; the file's whole text is read
            // as Base64 PNG.
            photos.add(new EncryptedPhoto(file.getName(), ByteToStringAndStringToByteAndBitmapToString.stringToBitmap(readDataFromFile(file.getPath()))));
        }
        return photos;
    }

    public static int getPhotoCount(String folder) {
        // Counts every entry, folders included.
        return listFiles(folder).length;
    }

    // A folder that is not there has no files
    private static File[] listFiles(String path) {
        File[] files = new File(path).listFiles();
        return files == null ? new File[0] : files;
    }
}
