package tass.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ResOperation {
	
	/**
	 * New a  folder which doesn't exist in the Project
	 * 
	 * @param parent the container resource must exist 
	 * @param folderName
	 * @return the IFolder object the new Project has existed
	 */
	public static IFolder createNewFolder(
			IContainer parent, String folderName){
		
		// A folder that already exists is returned as is; a failed create is only printed, so the
		// returned handle may not exist.
		IFolder newFolder = parent.getFolder(new Path(folderName));
		if(!newFolder.exists()){
			
			try {
				newFolder.create(true, true, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		
		return  newFolder;
	}
	
	/**
	 * create a new file for the project, an existing file is returned unchanged
	 * 
	 * @param parent the container resource must exist
	 * @param fileName
	 * @param source, the input data of the new file
	 */
	public static IFile createNewFile(
			IContainer parent, String fileName, InputStream source){
		
		IFile newFile = parent.getFile(new Path(fileName));
		if(!newFile.exists()){
			
			try {
				// Passing false for force makes the create fail if the workspace is out of sync
				// with the disk; that failure is only printed.
				newFile.create(source, false, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		
		return newFile;
	}
	
	/**
	 * copy the file from source to targetFolder
	 * 
	 * @param targetProject
	 * @param sourceProject
	 */
	public static void copyFile(IContainer targetProject,IPath sourceProject){
			
		File source =new File(sourceProject.toString());
		// Every directory, at any depth, maps to a folder named after modelFolder inside its
		// parent, not to a folder with its own name.
		if(source.isDirectory()){
				
			IFolder newFolder = createNewFolder(targetProject, ResConstants.modelFolder);
			File[] members = source.listFiles();
			// listFiles returns null when the directory cannot be read, which would throw here.
			for (int i = 0; i < members.length; i++) {
				copyFile(newFolder, new Path(members[i].getAbsolutePath()));
			}
			return ;
		}
		
	    try {
			// The stream is handed to createNewFile and closed here too, as it is never read if
			// the file already exists.
			FileInputStream input = new FileInputStream(source);
			createNewFile(targetProject,  source.getName(), input);
			input.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 *  Get all File list in current Res
	 * @param res, the root resource
	 * @param files, the array of current IFile object
	 */
	public static void getSubFileList(IResource res, List<IFile> files) {
		
		// Collects files depth first into the caller's list; a container whose members cannot be
		// read is skipped after printing the error.
		if (res instanceof IContainer) {
			try {
				IResource[] subReses = ((IContainer) res).members();

				for (int i = 0; i < subReses.length; i++) {
					IResource subres = subReses[i];
					getSubFileList(subres, files);
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		} else if (res instanceof IFile) {
			files.add((IFile) res);
		}
	}
	
  /**
   * Like copyFile, but skips top-level files whose extension equals filter; subdirectory contents
   * are copied by the unfiltered overload.
   */
  public static void copyFile(IContainer targetProject,IPath sourceProject, String filter){
		
		File source =new File(sourceProject.toString());
		if(source.isDirectory()){
				
			IFolder newFolder = createNewFolder(targetProject, ResConstants.modelFolder);
			File[] members = source.listFiles();
			for (int i = 0; i < members.length; i++) {
				copyFile(newFolder, new Path(members[i].getAbsolutePath()));
			}
			return ;
		}
		
	    try {
	      // Takes the text after the last dot of the file name, and a name without a dot whole.
	      int index = source.getName().lastIndexOf('.');
	      String extension = source.getName().substring(index + 1);
	      if (extension.equals(filter)) {
	        
	        return;
	       
	      }
	      FileInputStream input = new FileInputStream(source);
	      createNewFile(targetProject, source.getName(), input);
	      input.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  }
	

}
