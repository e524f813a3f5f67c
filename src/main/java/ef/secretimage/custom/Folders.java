/*
 * Holds a folder's parent path and its bare name, as listed by FileOperation.createFolderList.
 */
package ef.secretimage.custom;

/*
 * FOLDER DATA
 */

public class Folders {
    public String folderPath;
    public String folderName;

    public Folders(String folderPath, String folderName) {
        super();
        this.folderPath = folderPath;
        this.folderName = folderName;
    }
}
