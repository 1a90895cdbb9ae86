/*
 * Shows the photos bundled as app assets in a scrolling grid of square thumbnails and lets the
 * user open one, share it, or set it as the wallpaper. onCreate sizes the thumbnails from the
 * screen width and attaches a PhotoAdapter that loads images through ImageCache. Taps come back
 * through OnPhotoClickListener to onPhotoClick, which starts the detail screen with the position.
 * In the long-press menu, the position travels as the item id: sharing builds a provider URI, and
 * the wallpaper action first secures write-storage permission, keeping the position in
 * pendingItemPosition until the result arrives. setAsWallpaper either streams the asset straight
 * to WallpaperManager or copies it into the public Pictures folder, registers it with MediaStore
 * and offers an "attach data" chooser, while the wallpaperPending flag lets the receiver
 * registered in onCreate show a toast.
 */
package com.mivorio.dev721458.app779609;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery144625 extends MivorioActivity implements OnPhotoClickListener
{
	/**
	 * -1 means the colour is not resolved yet; onCreate resolves it only while it still holds -1.
	 */
	int themeColor = -1;
	private int selectedIndex = -1;
	/**
	 * Set to true just before a direct WallpaperManager write, so the receiver's toast only
	 * follows wallpaper changes started here; it is cleared by the receiver or when the write
	 * fails.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int thumbnailSize = 0;
	private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value give a plain vertical list.
     */
    private int layoutMode = 0x1;
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	/**
	 * Evaluated once when the class is loaded, so it is true unless LicenseChecker reports the app
	 * as restricted, and it stays fixed for the life of the process.
	 */
	private static boolean wallpaperEnabled = !LicenseChecker.isRestricted();
	/**
	 * Together with wallpaperEnabled, this decides whether long-press menus are attached at all
	 * and which entries they contain.
	 */
	private static boolean shareEnabled = true;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery144625_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter backgroundIntentFilter =  new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy, so the toast can still fire while
        // the activity is stopped, as long as it has not been destroyed.
        registerReceiver(wallpaperReceiver, backgroundIntentFilter);

        if (themeColor == -1)
        {
        	themeColor = ThemeColorResolver.resolve(this);
        }

		setToolbarTitle(R.string.Gallery144625_activity_title);
        
        recyclerView = findViewById(R.id.recycler);
        
        if (recyclerView != null)
        {
        	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            
        	// Integer division picks a size near a third of the shorter side, then the column
        	// count is rounded up so whole columns fill the width. Example: a 1000x2000 display
        	// gives min(333, 666) = 333 and 1000 / 333 = 3 columns. Since 3 < 3.003, that becomes
        	// 4 columns, and the final size is 1000 / 4 = 250. A 1080x1920 display gives 360 and
        	// exactly 3 columns.
        	thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        	spanCount = display.getWidth() / thumbnailSize;
        	if (spanCount < ((double) display.getWidth() / thumbnailSize)) ++spanCount; 
        	thumbnailSize = display.getWidth() / spanCount;
        	
            // Item views have the fixed square size computed above, so the RecyclerView's size
            // does not depend on the adapter's contents.
            recyclerView.setHasFixedSize(true);
            
            switch (layoutMode)
            {
            	case 0:
		            layoutManager = new LinearLayoutManager(this);
		            break;
            	case 1:
		            layoutManager = new GridLayoutManager(this, spanCount);
		            break;
            	default:
		            layoutManager = new LinearLayoutManager(this);
		            break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the final square size, and this activity serves as the click
            // listener, so taps arrive at onPhotoClick.
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
            	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);

            
            
            
        }
        
        // onDelayedAdLoad repeats the same banner load into the same container.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }
    
    /**
     * Turns each entry of a string-array resource into one thumbnail cell; the item count is the
     * array length, and positions index straight into that array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        
    	private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private OnPhotoClickListener clickListener;
        String[] photoFiles;
        int photoFilesResId = R.array.Gallery144625_photo_index_files;
        private int thumbnailSize;
        Resources resources;
        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
        	this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        	resources = context.getResources();
        	photoFiles = resources.getStringArray(photoFilesResId);
        	this.thumbnailSize = thumbnailSize;
        	this.clickListener = clickListener;
        }
 
        @Override
        public int getItemCount() {
            return photoFiles.length;
        }
 
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        	PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {
                	// Asset paths are the fixed gallery folder plus the array entry; the same
                	// prefix is rebuilt in getAssetPath for the share and wallpaper actions.
                	String photoPath = "Gallery144625/gallery_779609_721458_144625/" + photoFiles[position];
                	ImageLoadTask task = new ImageLoadTask(holder.thumbnail, photoPath);
                	// The tag holds the path while no image is shown yet, and is cleared as soon
                	// as the cache hands back a drawable synchronously.
                	holder.thumbnail.setTag(photoPath);
                	// The cache gets both the path and a load task; a non-null result means the
                	// bitmap is available now and can be shown without waiting.
                	BitmapDrawable d = imageCache.getBitmapDrawable(photoPath, task);
                	if (d != null)
                	{
                		holder.thumbnail.setImageDrawable(d);
                		holder.thumbnail.setTag(null);
                	}
                }
            }
        }
 
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.index_grid_entry, parent, false);
        	
        	return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }
        

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            /**
             * Both the tap handler and the optional long-press menu are attached to the whole item
             * view; the thumbnail is forced square at the size the activity computed.
             */
            public PhotoViewHolder(View v, int thumbnailSize, OnPhotoClickListener clickListener) {
                super(v);
                this.clickListener = clickListener;
                v.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) v.setOnCreateContextMenuListener(this);
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

			@Override
			public final void onClick(View v)
            {
		        // handle with the interface
		        if (clickListener != null)
		        {
		            // getAdapterPosition can return -1 when the holder is no longer bound; that
		            // value is passed on unchanged.
		            int itemPosition = getAdapterPosition();
		            clickListener.onPhotoClick(itemPosition);
		        }
            }

			@Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
	            // The position is stored as the menu item id, because a selected context item
	            // carries no reference back to this holder.
	            int position = getAdapterPosition();
	            menu.setHeaderTitle(R.string.photo_context_menu_title);
	            // Group id 1 marks the wallpaper action and group id 3 the share action;
	            // onContextItemSelected switches on these ids.
	            if (wallpaperEnabled) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	            if (shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
            }

        }
    }

    @Override
    public void onDelayedAdLoad()
    {
    	super.onDelayedAdLoad();
    	AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }

	/**
	 * Non-static inner class, so it can read and clear the activity's wallpaperPending flag;
	 * wallpaper changes made elsewhere are ignored while the flag is false.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public final void onPhotoClick(final int index)
    {
    	try {
	    	
	    	// The detail activity is looked up by name at run time; if the class cannot be found,
	    	// the tap does nothing.
	    	Class<?> detailClass = Class.forName("com.mivorio.dev721458.app779609.Gallery144625_Content");
			Intent i = new Intent(Gallery144625.this, detailClass);
			// CLEAR_TOP reuses an existing detail instance in the back stack instead of stacking
			// another one; the receiver reads the position from the "index_position" extra.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", index);
			ActivityNavigator.startActivity(this, i);
		}
		catch (ClassNotFoundException e)
		{
		}
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item)
	{
		// An id of -1 means the menu was built for an unbound holder, so there is no valid
		// position to act on.
		if (item.getItemId() == -1)
		{
			return super.onContextItemSelected(item);
		}
		
		Intent chooser = null;
		int pos = item.getItemId();
	    switch (item.getGroupId())
	    {
		    case 1:
		        if (wallpaperEnabled) {
			        // The permission result arrives later with only a request code, so the target
			        // position is kept in a field. The rationale dialog requests with this code, so
			        // its grant comes back to onRequestPermissionsResult below.
			        pendingRequestCode = REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE;
			        pendingItemPosition = pos;
		        	// With the permission already granted, the wallpaper is set at once with the
		        	// position saved just above.
		        	if (ContextCompat.checkSelfPermission(this,
		      		      Manifest.permission.WRITE_EXTERNAL_STORAGE)
		      		      != PackageManager.PERMISSION_GRANTED) {
		      		  // Should we show an explanation?
		      		  if (ActivityCompat.shouldShowRequestPermissionRationale(this,
		      		          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		      		    // Show an explanation to the user *asynchronously* -- don't block
		      		    // this thread waiting for the user's response! After the user
		      		    // sees the explanation, try again to request the permission.
		      		    	String message = getString(R.string.file_save_permission_request);
			      		    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			      		        @Override
			      		        public void onClick(DialogInterface dialog, int which) {
			      		            switch (which){
			      		            case DialogInterface.BUTTON_POSITIVE:
					        		    ActivityCompat.requestPermissions(Gallery144625.this,
									          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
			      		                break;

			      		            case DialogInterface.BUTTON_NEGATIVE:
			      		                //No button clicked
			      		                break;
			      		            }
			      		        }
			      		    };

			      		    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			      		    builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
		      		  } else {
		      		    // No explanation needed, we can request the permission.
		      		    ActivityCompat.requestPermissions(this,
		      		            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		      		            REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
		      		  }
		      		} else {
		      			setAsWallpaper(pendingItemPosition);
		      		}
		        }
		        // The event counts as consumed whatever the permission state is; the actual work
		        // may happen later in onRequestPermissionsResult.
		        return true;
		    // Group 2 is accepted and consumed without doing anything.
		    case 2:
		        return true;
		    case 3:
		        if (shareEnabled) {
				    Intent shareIntent = new Intent(Intent.ACTION_SEND);
				    shareIntent.setType("image/jpeg");
				    // An empty path means the array entry for this position is blank; in that case
				    // no chooser is built and nothing is shared.
				    String photoPath = getAssetPath(pos);
				    if (!photoPath.equals(""))
				    {
					    // The stream URI is the provider authority followed by the asset path, so
					    // the receiving app reads the file through that content provider.
					    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev721458.app779609.provider.FileAssetProvider/" + photoPath));
					    chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
				    }
				    if (chooser != null)
			        {
				        this.startActivity(chooser);
				        return true;
			        }
		        }
				return true;
		}
	    return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only the write-storage request made by this class is handled here; every other code goes
		// to the superclass.
		if (requestCode != REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE)
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// An empty results array, as when the request is interrupted, counts as not granted, and
		// then nothing happens.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			setAsWallpaper(pendingItemPosition);
		}
	}
	
	/**
	 * Maps a list position to an asset path using the photo_files array, which is a different
	 * resource from the adapter's photo_index_files. It returns "" for a blank entry, and every
	 * caller checks for "" before using the result.
	 */
	private String getAssetPath(int pos)
	{
		String photoPath = "";
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Gallery144625_photo_files);
    	if (!photoFiles[pos].equals("")) photoPath = "Gallery144625/gallery_779609_721458_144625/" + photoFiles[pos];
    	return photoPath;
	}
	
	private int pendingItemPosition;
	int pendingRequestCode;
	
	/**
	 * Also reused as pendingRequestCode, so the dialog request and the direct request come back
	 * with the same code.
	 */
	private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 2;
	/**
	 * Chooses between two ways of applying the photo at pos. Below Gingerbread, when
	 * WallpaperHelper reports no support, the asset is streamed straight into WallpaperManager.
	 * Otherwise the photo is exported and offered to other apps through an "attach data" chooser,
	 * with a direct write or the system picker as fallbacks when no app handles it.
	 */
	private void setAsWallpaper(final int pos)
	{
		if (wallpaperEnabled)
		{
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isSupported())
			{
				String photoPath = getAssetPath(pos);
		    	if (!photoPath.equals(""))
		    	{
					try {
						// Raised before setStream because the wallpaper-changed broadcast may
						// arrive before or right after the call returns.
						wallpaperPending = true;
						InputStream ins = getResources().getAssets().open(photoPath);
						WallpaperManager.getInstance(this).setStream(ins);
						ins.close();
						getActivityTitleForAnalytics();
				    	return;
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
		    	}
			}
			else
			{
				String photoPath;
				if (!wallpaperEnabled) return;

				photoPath = getAssetPath(pos);
		    	if (!photoPath.equals(""))
		    	{
			    	// Copies the asset into the public Pictures folder, because the chooser's
			    	// target apps need a real file that MediaStore can index.
			    	Uri uri = exportPhotoToPictures(pos, wallpaperEnabled);
			    	
			    	File file = new File(uri.getPath());
			    	String fname = file.getAbsolutePath();
			    	
			        // Finds the MediaStore row whose DATA column equals the exported absolute
			        // path, so its id can be turned into a content URI.
			        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
			                new String[] { fname }, null);
			        Uri imageUri = null;
			        if (cursor != null && cursor.moveToFirst()) {
			            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			        } else if (file.exists()) {
			            ContentValues values = new ContentValues();
			            values.put(MediaStore.Images.Media.DATA, fname);
			            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			        }
			        if (cursor != null) cursor.close();
			        if (imageUri != null)
			        {
			        	
			        		
						    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						    intent.setDataAndType(imageUri, "image/*");
						    intent.putExtra("mimeType", "image/*");
						    // Read and write grants let the chosen app open the image through the
						    // MediaStore URI.
						    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						    // NEW_TASK starts the chooser in its own task.
						    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    getActivityTitleForAnalytics();
						    
						    try 
						    {
						    	startActivity(chooser);
		
						    } catch (ActivityNotFoundException ex)
						    {  
						    	// No app accepts ACTION_ATTACH_DATA, so the system wallpaper
						    	// picker is tried next, and after that a direct write of the
						    	// asset.
						    	if (WallpaperHelper.canOpenPicker())
						    	{
						    		WallpaperHelper.openPicker(this);
						    		return;
						    	} else {
						    		try {
								    	if (!photoPath.equals(""))
								    	{
											try {
												wallpaperPending = true;
												InputStream ins = getResources().getAssets().open(photoPath);
												WallpaperManager.getInstance(this).setStream(ins);
												ins.close();
												getActivityTitleForAnalytics();
										    	return;
											} catch (IOException e) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
								    	}
						    		} catch (NullPointerException e) {
						    			return;
						    		}
						    	}
						    }
			        }
		    	}
			}
		}
	}

	private Uri exportPhotoToPictures(int pos, boolean IS_PAID)
	{
		File dest = null;
		String photoPath =  getAssetPath(pos);
    	if (!photoPath.equals(""))
    	{
	    	Uri uri = Uri.parse(photoPath);
	    	if (uri != null)
	    	{
		    	String filename = uri.getLastPathSegment();
		    	String ext = filename.substring(filename.lastIndexOf("."));
		    	
		    	// When the flag is true, the name becomes "wallpaper" and the asset's extension is
		    	// kept, so "photo_07.png" is saved as "wallpaper.png" or a numbered variant.
		    	if (IS_PAID)
		    	{
			    	if ((filename == null) || ("".equals(filename)))
			    	{
			    		filename = "wallpaper";
			    		ext = ".jpg";
			    	} else {
			    		ext = filename.substring(filename.lastIndexOf("."));
			    		filename = "wallpaper";
			    	}
		    	} else {
			    	if ((filename == null) || ("".equals(filename)))
			    	{
			    		filename = "image";
			    		ext = ".jpg";
			    	}
		    	}
		    	
		    	// Froyo and later ask the platform for the public Pictures directory; older
		    	// versions build the same location from the external storage root. Both use the
		    	// same fixed subfolder name.
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		    	{
		    		dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),File.separator + "Sasuke Vs Naruto Wallpapers");
		    	} else {
		    		dest = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Sasuke Vs Naruto Wallpapers");
		    	}
		    	// mkdirs also creates any missing parent folders; its result is not checked, so a
		    	// failure only shows up when the copy throws.
		    	if (!dest.exists()) dest.mkdirs();
		
		    	Uri destUri = null;
		    	String destPath = dest.getAbsolutePath();
		    	if (destPath != null)
		    	{
		    		// Appends a number until the name is free, so earlier exports are never
		    		// overwritten.
		    		destPath = uniqueFilePath(destPath, filename, ext);
		    		if (destPath != null)
		    		{
			    		destUri = Uri.parse(destPath); 
			    		if (destUri != null)
			    		{
							File fDest = new File(destUri.getPath());
							if (fDest != null)
							{
								try
								{
									// AssetManager.openFd only works for assets stored
									// uncompressed in the package; a compressed asset throws an
									// IOException, and the catch below handles it.
									copyAssetToFile(getResources().getAssets().openFd(photoPath), fDest);
									// The scan request lets MediaStore pick up the new file so the
									// lookup in setAsWallpaper can find it.
									sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
								}  catch (IOException e){
									 e.printStackTrace();
									 // Nothing at this URI can be offered, so drop a partial copy and say so.
									 fDest.delete();
									 Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
			    		}
		    		}
		    	}
		    	return destUri;
	    	}
    	}

    	return null;
	}
	
	/**
	 * Copies the asset to file in 8192-byte chunks through buffered streams and rethrows any
	 * IOException after logging it; an existing file at that path is truncated by
	 * FileOutputStream.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try {   
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
	
			int numRead;
			// read returns -1 only at end of stream; each pass writes exactly the bytes it read,
			// so a short final chunk is not padded.
			while(( numRead = in.read(buffer) ) != -1) {
				out.write(buffer, 0, numRead);
			}

			// Each stream is closed and set to null on success so the finally block does not close
			// it a second time; closing out also flushes the buffered bytes.
			in.close();
			in = null;       
			out.close();
			out = null;
		} catch (IOException ioex) {
			ioex.printStackTrace();
			throw ioex;
		} finally {
			// Runs only when an exception left a stream open, and closes whichever of the two is
			// still non-null.
			try
			{
				if (in  != null) in.close();
				if (out != null) out.close();
			} catch (IOException ioex) {
				ioex.printStackTrace();
				throw ioex;
			}
		}

	}

	/**
	 * Tries the plain name first, then name1, name2 and so on. For example, with wallpaper.jpg and
	 * wallpaper1.jpg already present, it returns the path for wallpaper2.jpg.
	 */
	private static String uniqueFilePath(String strPath, String strName, String ext) {
		
		String name = strName + ext;
		File file = new File(strPath, name);

		int idx = 0;
		while (file.exists()) {
			name = strName + (++idx) + ext;
			file = new File(strPath, name);
		}

		return file == null ? null : "file://" + strPath + File.separator + name;
	}
}
