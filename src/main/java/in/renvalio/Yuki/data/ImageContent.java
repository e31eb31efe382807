/*
 * Declares what a piece of content with images exposes: its images, a target id and type, and
 * block and report actions.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public interface ImageContent extends Serializable {

	Image[] getImages();
	
	String getTargetId();
	
	int getTargetType();
	
	boolean eatable();
	
	void block(int target);
	
	void report();
}
