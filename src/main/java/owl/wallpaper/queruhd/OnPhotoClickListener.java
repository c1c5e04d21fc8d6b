/*
 * One callback that receives a photo's position to open its detail view.
 */
package owl.wallpaper.queruhd;

public interface OnPhotoClickListener {

	void openPhotoDetail(int position);
}
