/*
 * Shows the gallery's photos one per page in a ViewPager and lets the user set the current photo
 * as wallpaper, share it, or toggle its caption. PhotoPagerAdapter builds a PhotoViewerFragment
 * for each page from three parallel string arrays. It keeps weak references to the fragments it
 * instantiates, and the caption toggle walks these to update off-screen pages. Setting a wallpaper
 * passes a storage-permission check first. It then either streams the asset to WallpaperManager,
 * or copies it into the public Pictures folder, resolves a MediaStore URI and offers an
 * ACTION_ATTACH_DATA chooser. The wallpaperPending flag links a streamed set to the
 * wallpaper-changed receiver registered in onCreate and unregistered in onDestroy.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos in R.array.Gallery144625_photo_files, with wallpaper, share
 * and caption-toggle actions. onCreate registers this activity as the pager's page-change
 * listener, and the onPageScrolled and onPageSelected methods below receive its calls.
 */
public class Gallery144625_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper is shared by every instance; it is read only by isParentReachable.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    /**
     * Set to 2 before each request; onRequestPermissionsResult matches the same literal 2, so the
     * two must change together.
     */
    private int permissionRequestCode;

    int selectedIndex = -1;

    private boolean restoreIndexEnabled = true;
    /**
     * Evaluated once per instance at construction; this switch gates the context menu entry, the
     * options menu item and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !LicenseChecker.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a stream is handed to WallpaperManager and cleared by WallpaperSetReceiver
     * or by a failed set, so the success toast appears only for wallpapers this screen set.
     */
    private boolean wallpaperPending = false;

    /**
     * Field initializers run in declaration order, so captionsDefault is already assigned here;
     * onCreate then replaces this with the saved state when there is one.
     */
    private boolean captionsVisible = captionsDefault;
    private ImageCache imageCache = null;

    private Uri copyPhotoToGallery(int position, boolean wallpaper) {
        String photoPath = getPhotoPath(position);
        File dstFile = null;
        Uri dstUri = null;
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String assetFileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: photo_3.jpg gives .jpg. A name without a dot makes
                // lastIndexOf return -1, and substring then throws.
                String assetFileExt = assetFileName.substring(assetFileName.lastIndexOf("."));

                String dstFileName;

                // Wallpaper copies share the base name wallpaper, so repeated sets produce
                // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on, with the suffix chosen
                // by uniqueFileUri.
                if (wallpaper) {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        dstFileName = "wallpaper";
                        assetFileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        dstFileName = "wallpaper";
                        assetFileExt = ".jpg";
                    }
                } else {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        dstFileName = assetFileName;
                    } else {
                        dstFileName = "image";
                        assetFileExt = ".jpg";
                    }
                }

                File mediaStorage;
                // getExternalStoragePublicDirectory exists from API 8; older systems get the same
                // Pictures path built by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    mediaStorage = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Sasuke Vs Naruto Wallpapers");
                } else {
                    mediaStorage = new File(Environment.getExternalStorageDirectory() + File.separator
                            + Environment.DIRECTORY_PICTURES + File.separator + "Sasuke Vs Naruto Wallpapers");
                }

                // The result of mkdirs is not checked; if the folder cannot be made, the later
                // FileOutputStream throws and the IOException branch below reports the failure.
                if (!mediaStorage.exists()) {
                    mediaStorage.mkdirs();
                }

                String fileUri = mediaStorage.getAbsolutePath();
                if (fileUri != null) {
                    // Picks a name that does not exist yet, so an earlier copy is never
                    // overwritten.
                    fileUri = uniqueFileUri(fileUri, dstFileName, assetFileExt);
                }

                if (fileUri != null) {
                    dstUri = Uri.parse(fileUri);
                    if (dstUri != null) {
                        dstFile = new File(dstUri.getPath());
                    }
                }

                if (dstFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK. A
                        // compressed asset throws here; the copy is then dropped and the failure
                        // shown.
                        copyAsset(getResources().getAssets().openFd(photoPath), dstFile);
                        // Indexing the new file lets the DATA-path query in setAsWallpaper find
                        // its MediaStore row.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file so a broken image is not left in the
                        // gallery folder.
                        dstFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return dstUri;
    }

    private static String uniqueFileUri(String dstDir, String dstFileName, String assetFileExt) {
        String fileUri;
        File dstFile;
        int fileNameCount = 0;
        String fileName = dstFileName + assetFileExt;
        dstFile = new File(dstDir, fileName);
        while (dstFile.exists()) {
            fileNameCount = fileNameCount + 1;
            fileName = dstFileName + fileNameCount + assetFileExt;
            dstFile = new File(dstDir, fileName);
        }
        fileUri = "file://" + dstDir + File.separator + fileName;
        return fileUri;
    }

    /**
     * Sets the current page as wallpaper at once when write-storage access is granted. Otherwise
     * it requests access, and onRequestPermissionsResult resumes the set when the grant arrives.
     */
    private void checkStoragePermissionAndSet() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // The rationale dialog appears only when the system says one is due. Its OK button
            // requests the permission, and Cancel leaves the request unmade.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener permissionDialogListener
                        = new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        if (id == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery144625_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, permissionDialogListener)
                        .setNegativeButton(android.R.string.cancel, permissionDialogListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Bounds-checks the index, so onPageScrolled's position + 1 on the last page does nothing.
     * instantiateItem returns the fragment already attached for that position or builds one
     * through getItem, and it also refreshes fragmentRefs.
     */
    private void updateFragmentCaptions(int index, boolean captions, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.updateCaptions(captions, animate);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery144625_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each unpinned detail style to its pinned counterpart; any other style id passes
        // through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return themeHelper.usesStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group ids 1 and 3 match those used in onCreateContextMenu; group 2 is consumed
        // without any action.
        int index = viewPager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermissionAndSet();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent sharePhotoIntent = createShareIntent(index);
                        if (sharePhotoIntent != null) {
                            startActivity(sharePhotoIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery144625_activity_title);

        // Uses the same CaptionState key as onSaveInstanceState, falling back to true when the key
        // is missing from a saved bundle.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        imageCache = ImageCache.getInstance(this);

        // The receiver hears every wallpaper change, but it acts only while wallpaperPending is
        // set; onDestroy must unregister it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        int marginInDip = 16;
        // Converts 16 dp to pixels for the current screen; at density 2.0 this gives a 32-pixel
        // gap between pages.
        int marginInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInDip, getResources().getDisplayMetrics());
        viewPager.setPageMargin(marginInPixels);
        viewPager.setAdapter(pagerAdapter);
        // Routes page events to onPageScrolled and onPageSelected, which keep caption visibility
        // consistent as pages slide in.
        viewPager.setOnPageChangeListener(this);

        int restoredIndex = -1;
        if (restoreIndexEnabled) {
            Bundle extras = getIntent().getExtras();
            // The caller passes the page to open as index_position; -1, or no extras at all,
            // leaves the pager on page 0. Passing false jumps there without animation.
            restoredIndex = (extras != null) ? extras.getInt("index_position", -1) : -1;
            if (restoredIndex != -1) {
                viewPager.setCurrentItem(restoredIndex, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // With captionsDefault false the toggle item is removed, so captions cannot be
            // switched from the menu.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code after inflation under R.id.share, the id onOptionsItemSelected checks
            // for.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.set_as_wallpaper) {
            checkStoragePermissionAndSet();
            return true;
        } else if (itemId == R.id.share) {
            Intent sharePhotoIntent = createShareIntent(viewPager.getCurrentItem());
            startActivity(sharePhotoIntent);
            return true;
        } else if (itemId == R.id.captions) {
            // The current page animates its caption change; the loop below switches the other live
            // pages instantly.
            captionsVisible = !captionsVisible;

            int currentIndex = viewPager.getCurrentItem();

            updateFragmentCaptions(currentIndex, captionsVisible, true);

            // fragmentRefs holds only pages instantiated so far. References cleared in destroyItem
            // return null, so destroyed pages are skipped, and they pick up captionsVisible when
            // getItem rebuilds them.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment registered = null;
                WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                if (ref != null) {
                    registered = ref.get();
                }
                PhotoViewerFragment fragment = (PhotoViewerFragment) registered;
                if (i != currentIndex && fragment != null) {
                    fragment.updateCaptions(captionsVisible, false);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the current page and the one sliding in from the right are visible,
        // so both are updated.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Drops the pager's pageChangeCallback once a page is selected.
        viewPager.pageChangeCallback = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // intentionally empty
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An interrupted request delivers an empty result array; the length check then
                // skips the set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super so the restored value is in place before any restoration work in
            // the superclass.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Copies the asset in 8 KB chunks and closes both streams in finally. Any IOException is
     * logged and rethrown, so copyPhotoToGallery can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor srcFd, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds a chooser around an ACTION_SEND for one JPEG, pointing at the asset through the app's
     * FileAssetProvider content URI. It returns null when sharing is off or the index has no photo
     * path.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // The asset path follows the provider authority, so the provider receives the same
                // Gallery144625 folder path that getPhotoPath built.
                Uri uri = Uri.parse("content://com.mivorio.dev721458.app779609.provider.FileAssetProvider/" + photoPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent = null;
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Prefixes the asset folder to the file name at index; an index outside the array gives an
     * empty string, which every caller checks before use.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        Resources appResources = getResources();
        String[] photoFiles = appResources.getStringArray(R.array.Gallery144625_photo_files);
        if (index >= 0 && index < photoFiles.length && photoFiles[index] != "") {
            photoPath = ("Gallery144625/gallery_779609_721458_144625/" + photoFiles[index]);
        }
        return photoPath;
    }

    /**
     * Takes one of two routes. It streams the asset directly on systems older than API 9 where
     * WallpaperHelper reports no support. Otherwise it copies the asset to the gallery and offers
     * apps that accept ACTION_ATTACH_DATA.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSupported()) {
                boolean warn = false;

                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {

                        // Set before setStream, because the wallpaper-changed broadcast can arrive
                        // as soon as the set completes.
                        wallpaperPending = true;
                        Resources resources = getResources();
                        InputStream stream = resources.getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(stream);
                        stream.close();

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        warn = true;
                    }
                }
                if (warn) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            } else if (wallpaperEnabled) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    // wallpaperEnabled is true on this branch, so the copy is always named after
                    // wallpaper.
                    Uri photoUri = copyPhotoToGallery(index, wallpaperEnabled);
                    File photoFile = new File(photoUri.getPath());

                    String filePath = photoFile.getAbsolutePath();
                    String wherePath = MediaStore.Images.ImageColumns.DATA + "=? ";
                    String[] whereParams = new String[]{filePath};

                    // Looks up the MediaStore row whose DATA column equals the copied file's path.
                    // The scan requested by copyPhotoToGallery may not have finished yet, hence
                    // the insert below.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID},
                            wherePath, whereParams, null);

                    Uri setAsUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        setAsUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (photoFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                        setAsUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (setAsUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(setAsUri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        // Gives the chosen app access to the MediaStore URI it is handed.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {

                            if (WallpaperHelper.canOpenPicker()) {
                                WallpaperHelper.openPicker(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        boolean warn = false;
                                        try {

                                            wallpaperPending = true;
                                            Resources resources = getResources();
                                            InputStream stream = resources.getAssets().open(photoPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(stream);
                                            stream.close();

                                            getActivityTitleForAnalytics();

                                        } catch (IOException ex) {
                                            wallpaperPending = false;
                                            warn = true;
                                        }
                                        if (warn) {
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The state-saving adapter destroys off-screen fragments and keeps their state. fragmentRefs
     * records, by position, weak references to the live fragments, so the map never keeps a
     * destroyed fragment alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing the reference makes the caption loop in onOptionsItemSelected skip this
            // position until it is instantiated again.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reads the array on every call; the page count always equals the number of photo file
            // entries.
            Resources appResources = getResources();
            String[] photoFiles = appResources.getStringArray(R.array.Gallery144625_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Fragment getItem(int i) {
            Fragment fragment = null;
            Resources appResources = getResources();
            if (appResources != null) {
                String[] imageAssetPaths = appResources.getStringArray(R.array.Gallery144625_photo_files);
                // The titles and captions arrays are indexed with the same i as the files array,
                // so each must have at least as many entries as the files array.
                String[] imageTitles = appResources.getStringArray(R.array.Gallery144625_photo_titles);
                String[] imageCaptions = appResources.getStringArray(R.array.Gallery144625_photo_captions);

                if (imageAssetPaths != null && imageTitles != null && imageCaptions != null) {
                    String imageAssetFolder = "Gallery144625/gallery_779609_721458_144625/";
                    // Passes the current captionsVisible, so pages built later match the latest
                    // toggle.
                    fragment = PhotoViewerFragment.newInstance(imageAssetFolder + imageAssetPaths[i], imageTitles[i], imageCaptions[i], captionsVisible, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already restored for this position or a new one
            // from getItem; either way the map entry is replaced with a reference to it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return fragment;
        }
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
