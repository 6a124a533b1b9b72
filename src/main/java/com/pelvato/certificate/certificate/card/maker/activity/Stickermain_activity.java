/*
 * Lets the user pick a sticker from one of five asset folders (love, smiley, magic, cool, comic),
 * each shown in its own GridView. Tapping a category layout lists that folder's files into
 * stickerPaths, builds a new StickerAdapter for its grid, shows that grid and hides the other
 * four. Tapping a grid item decodes the asset at stickerPaths[position] into the static
 * selectedBitmap, sets RESULT_OK and finishes, so the caller reads the chosen image from that
 * static field. onCreate loads the love folder into the first grid so the screen opens with
 * content.
 */
package com.pelvato.certificate.certificate.card.maker.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvato.certificate.certificate.card.maker.R;
import com.pelvato.certificate.certificate.card.maker.adapter.StickerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Stickermain_activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so the calling screen can read it after this activity has finished; it keeps the last
     * chosen sticker until the next pick overwrites it.
     */
    public static Bitmap selectedBitmap;

    private ImageView backButton;
    private LinearLayout stickerLayout1, stickerLayout2, stickerLayout3, stickerLayout4, stickerLayout5;
    private ImageView starImage1, starImage2, starImage3, starImage4, starImage5;
    /**
     * Replaced with a new list on every category load. Every item listener indexes into whatever
     * list this field holds at tap time.
     */
    public ArrayList<String> stickerPaths;


    private GridView stickerGrid1, stickerGrid2, stickerGrid3, stickerGrid4, stickerGrid5;
    /**
     * Holds only the most recently built adapter; each grid keeps its own reference to the adapter
     * set on it.
     */
    private StickerAdapter adapter;

    // ================================================================
    // Sticker loaders
    // ================================================================

    private void loadLoveStickers(String loveFolder) {
        // A fresh list each call, so adapters built earlier keep their older list while this field
        // moves on to the new one.
        stickerPaths = new ArrayList<String>();
        stickerPaths.clear();
        try {
            // AssetManager.list returns bare names inside the folder, so each one is prefixed with
            // the folder to form a path open() accepts: "love" and "a.png" give "love/a.png".
            String[] files = getResources().getAssets().list(loveFolder);
            if (files != null) {
                for (String file : files) {
                    stickerPaths.add(loveFolder + "/" + file);
                }
            }
        } catch (IOException e) {
            // On an IO error the list stays empty or partial, and the grid then shows only what
            // was added.
            e.printStackTrace();
        }
    }

    private void loadMagicStickers(String magicFolder) {
        // Same listing as the love loader, for the folder passed in.
        stickerPaths = new ArrayList<String>();
        stickerPaths.clear();
        try {
            String[] files = getResources().getAssets().list(magicFolder);
            if (files != null) {
                for (String file : files) {
                    stickerPaths.add(magicFolder + "/" + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadCoolStickers(String coolFolder) {
        // Same listing as the love loader, for the folder passed in.
        stickerPaths = new ArrayList<String>();
        stickerPaths.clear();
        try {
            String[] files = getResources().getAssets().list(coolFolder);
            if (files != null) {
                for (String file : files) {
                    stickerPaths.add(coolFolder + "/" + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadComicStickers(String comicFolder) {
        // Same listing as the love loader, for the folder passed in.
        stickerPaths = new ArrayList<String>();
        stickerPaths.clear();
        try {
            String[] files = getResources().getAssets().list(comicFolder);
            if (files != null) {
                for (String file : files) {
                    stickerPaths.add(comicFolder + "/" + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ================================================================
    // OnClick (back button and category layouts)
    // ================================================================

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Back closes the screen without calling setResult, so the caller gets no RESULT_OK and
        // selectedBitmap keeps its previous value.
        if (id == R.id.Back) {
            finish();

        } else if (id == R.id.cd_stick1) {
            // Love category
            loadLoveStickers("love");
            // The adapter must be built right after the load so that it wraps the same list the
            // item listener reads; otherwise a tap position would point into a different folder.
            adapter = new StickerAdapter(stickerPaths, Stickermain_activity.this);
            stickerGrid1.setAdapter(adapter);
            stickerGrid1.setVisibility(View.VISIBLE);
            stickerGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // try-with-resources closes the asset stream even when decoding fails.
                    // BitmapFactory.decodeStream returns null for data it cannot decode.
                    try (InputStream in = getAssets().open(stickerPaths.get(position))) {
                        selectedBitmap = BitmapFactory.decodeStream(in);
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Hiding the other grids leaves only the grid whose adapter matches the current
            // stickerPaths, which keeps tap positions in step with the list.
            stickerGrid2.setVisibility(View.GONE);
            stickerGrid3.setVisibility(View.GONE);
            stickerGrid4.setVisibility(View.GONE);
            stickerGrid5.setVisibility(View.GONE);

        } else if (id == R.id.cd_stick2) {
            // Smiley category
            stickerPaths = new ArrayList<String>();
            // Inline form of the loader methods, for the smiley folder.
            stickerPaths.clear();
            try {
                String[] files = getResources().getAssets().list("smiley");
                if (files != null) {
                    for (String file : files) {
                        stickerPaths.add("smiley/" + file);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            adapter = new StickerAdapter(stickerPaths, Stickermain_activity.this);
            stickerGrid2.setAdapter(adapter);
            stickerGrid2.setVisibility(View.VISIBLE);
            stickerGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try (InputStream in = getAssets().open(stickerPaths.get(position))) {
                        selectedBitmap = BitmapFactory.decodeStream(in);
                        setResult(RESULT_OK);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            stickerGrid1.setVisibility(View.GONE);
            stickerGrid3.setVisibility(View.GONE);
            stickerGrid4.setVisibility(View.GONE);
            stickerGrid5.setVisibility(View.GONE);

        } else if (id == R.id.cd_stick3) {
            // Magic category
            loadMagicStickers("magic");
            // Magic category: reload the list, then rebind grid 3 so its adapter and the field
            // share one list.
            adapter = new StickerAdapter(stickerPaths, Stickermain_activity.this);
            stickerGrid3.setAdapter(adapter);
            stickerGrid3.setVisibility(View.VISIBLE);
            stickerGrid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try (InputStream in = getAssets().open(stickerPaths.get(position))) {
                        selectedBitmap = BitmapFactory.decodeStream(in);
                        setResult(RESULT_OK);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            stickerGrid1.setVisibility(View.GONE);
            stickerGrid2.setVisibility(View.GONE);
            stickerGrid4.setVisibility(View.GONE);
            stickerGrid5.setVisibility(View.GONE);

        } else if (id == R.id.cd_stick4) {
            // Cool category
            loadCoolStickers("cool");
            // Cool category: same rebind pattern, for grid 4.
            adapter = new StickerAdapter(stickerPaths, Stickermain_activity.this);
            stickerGrid4.setAdapter(adapter);
            stickerGrid4.setVisibility(View.VISIBLE);
            stickerGrid4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try (InputStream in = getAssets().open(stickerPaths.get(position))) {
                        selectedBitmap = BitmapFactory.decodeStream(in);
                        setResult(RESULT_OK);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            stickerGrid1.setVisibility(View.GONE);
            stickerGrid2.setVisibility(View.GONE);
            stickerGrid3.setVisibility(View.GONE);
            stickerGrid5.setVisibility(View.GONE);

        } else if (id == R.id.cd_stick5) {
            // Comic category
            loadComicStickers("comic");
            // Comic category: same rebind pattern, for grid 5.
            adapter = new StickerAdapter(stickerPaths, Stickermain_activity.this);
            stickerGrid5.setAdapter(adapter);
            stickerGrid5.setVisibility(View.VISIBLE);
            stickerGrid5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try (InputStream in = getAssets().open(stickerPaths.get(position))) {
                        selectedBitmap = BitmapFactory.decodeStream(in);
                        setResult(RESULT_OK);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            stickerGrid1.setVisibility(View.GONE);
            stickerGrid2.setVisibility(View.GONE);
            stickerGrid3.setVisibility(View.GONE);
            stickerGrid4.setVisibility(View.GONE);
        }
    }

    // ================================================================
    // onCreate
    // ================================================================

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickermain_activity);

        // Love folder default load
        loadLoveStickers("love");

        // Back button
        backButton = findViewById(R.id.Back);
        // The back button goes through the shared onClick dispatch.
        backButton.setOnClickListener(this);

        // GridViews
        stickerGrid1 = findViewById(R.id.cd_gridview_sticker);
        // Grid 1 shows the preloaded love list at once. Its item listener matches the list until
        // another category replaces stickerPaths.
        adapter = new StickerAdapter(stickerPaths, Stickermain_activity.this);
        stickerGrid1.setAdapter(adapter);
        stickerGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try (InputStream in = getAssets().open(stickerPaths.get(position))) {
                    selectedBitmap = BitmapFactory.decodeStream(in);
                    setResult(RESULT_OK);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Grid 2 gets no adapter here; it is filled only when the smiley category is tapped.
        stickerGrid2 = findViewById(R.id.cd_gridview_sticker2);
        stickerGrid3 = findViewById(R.id.cd_gridview_sticker3);
        // Grids 3 to 5 start with the love list but have no item listener until their own category
        // is tapped, which rebuilds their adapter.
        adapter = new StickerAdapter(stickerPaths, Stickermain_activity.this);
        stickerGrid3.setAdapter(adapter);
        stickerGrid4 = findViewById(R.id.cd_gridview_sticker4);
        adapter = new StickerAdapter(stickerPaths, Stickermain_activity.this);
        stickerGrid4.setAdapter(adapter);
        stickerGrid5 = findViewById(R.id.cd_gridview_sticker5);
        adapter = new StickerAdapter(stickerPaths, Stickermain_activity.this);
        stickerGrid5.setAdapter(adapter);

        // ImageViews
        starImage1 = findViewById(R.id.start1);
        starImage2 = findViewById(R.id.start2);
        starImage3 = findViewById(R.id.start3);
        starImage4 = findViewById(R.id.start4);
        starImage5 = findViewById(R.id.start5);

        // Layouts
        stickerLayout1 = findViewById(R.id.cd_stick1);
        stickerLayout2 = findViewById(R.id.cd_stick2);
        stickerLayout3 = findViewById(R.id.cd_stick3);
        stickerLayout4 = findViewById(R.id.cd_stick4);
        stickerLayout5 = findViewById(R.id.cd_stick5);

        // All five category layouts send their clicks to onClick, which tells them apart by view
        // id.
        stickerLayout1.setOnClickListener(this);
        stickerLayout2.setOnClickListener(this);
        stickerLayout3.setOnClickListener(this);
        stickerLayout4.setOnClickListener(this);
        stickerLayout5.setOnClickListener(this);

    } // End onCreate
} // End Class
