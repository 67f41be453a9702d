/*
 * Holds image paths for the creation wizard and turns a path into an image descriptor by passing
 * it to Activator.getImageDescriptor.
 */
package tass.wizard;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Images used in the create wizard
 *
 */
public class ImageKeys {

	public static final String IMG_WIZARD_NEW = "icon/png-0004.png"; 	//$NON-NLS-1$
	public static final String IMG_WIZARD_CONFIG = "icon/png-0007.gif";

	public static ImageDescriptor getImageDescriptor(String path) {
		
		return Activator.getImageDescriptor(path);
	}

}
