/*
 * Checks the menu flow end to end: downloading categories and products into the local database,
 * listing categories, showing a category's products in a grid with pictures loaded by Picasso, and
 * a product detail with prices and an optional promo link. It also covers when a download is
 * repeated, keyed on the server's last update, and the lookups of the data sources that store
 * those rows. The helper loaded is shared with PicturesTest; it alternates real sleeps with looper
 * idling because picture loading finishes on other threads and posts back to the main thread.
 * Server files under data are edited in place to change what the next download sees.
 */
package com.jalnelin;

import static com.jalnelin.MainActivityTest.shown;
import static com.jalnelin.MainActivityTest.tap;
import static com.jalnelin.MainActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelin.database.PicturesProductsDateSource;
import com.jalnelin.database.PriceDataSource;
import com.jalnelin.database.ProductCategoryDateSource;
import com.jalnelin.database.ProductsDataSource;
import com.jalnelin.model.ProductsModel;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.Font;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class MenuTest extends AppTestBase {

    /** Steps the main looper while Picasso's threads work, until the view shows a loaded picture. */
    static Drawable loaded(ImageView image) throws InterruptedException {
        // Gives up after 200 rounds, about two seconds of real time, and returns whatever drawable
        // is there; the class is compared by simple name so the test needs no reference to
        // Picasso's drawable type.
        for (int step = 0; step < 200 && (image.getDrawable() == null
                || !image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")); step++) {
            Thread.sleep(10);
            idle(10);
        }
        return image.getDrawable();
    }

    /**
     * Opens a new ProductsDataSource on the application context, reads every stored product and
     * closes it again, so each call sees the database as it is now.
     */
    private static ArrayList<ProductsModel> storedProducts() {
        ProductsDataSource source = new ProductsDataSource(RuntimeEnvironment.getApplication());
        source.open();
        ArrayList<ProductsModel> products = source.selectAllProducts();
        source.close();
        return products;
    }

    @Test
    public void menuListsCategoriesAndDownloadsProductsOnce() {
        MainActivity main = launch();
        // Clearing the last dialog first ensures the dialog checked below belongs to this tap.
        ShadowDialog.reset();
        tap(main, R.id.buttonMenu);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog was shown and already dismissed by the time tap's idle(0) returned,
        // by which point all three products are stored.
        assertTrue(!progress.isShowing());
        assertEquals(3, storedProducts().size());

        ListView list = (ListView) main.findViewById(R.id.listMenu);
        assertEquals(3, list.getAdapter().getCount());
        // Category names are expected in adapter order, each row in the app font with a category
        // image set.
        String[] names = {"Drinks", "Porções", "Sobremesas"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text(row, R.id.textTitleProductCategory));
            assertSame(Font.getTypeface(main, "fonts/TWCenMT.TTF"), ((TextView) row.findViewById(R.id.textTitleProductCategory)).getTypeface());
            assertNotNull(((ImageView) row.findViewById(R.id.imageMaiProductyCategory)).getDrawable());
        }

        tap(main, R.id.buttonAttraction);
        // Going away and back in the same activity shows no dialog at all, so the download is not
        // repeated.
        ShadowDialog.reset();
        tap(main, R.id.buttonMenu);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void categoryShowsItsProductsByNameWithPictures() throws Exception {
        MainActivity main = launch();
        tap(main, R.id.buttonMenu);
        tapRow((ListView) main.findViewById(R.id.listMenu), 0);
        assertEquals("Drinks", main.getSupportActionBar().getTitle());
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        // Drinks, the first category, holds two products, listed as Caipirinha then Mojito.
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Caipirinha", text(first, R.id.textTopBarName));
        assertEquals("Mojito", text(grid.getAdapter().getView(1, null, grid), R.id.textTopBarName));
        Drawable picture = loaded((ImageView) first.findViewById(R.id.imageProduct));
        assertEquals("PicassoDrawable", picture.getClass().getSimpleName());
        // 800 is the width the loaded drawable reports for the first product's picture.
        assertEquals(800, picture.getIntrinsicWidth());

        main.onBackPressed();
        idle(0);
        // Removing the served picture of the Porções product makes loading fail, so the view ends
        // with a plain BitmapDrawable instead of a Picasso one.
        new File(data, "images/products/batata.png").delete();
        tapRow((ListView) main.findViewById(R.id.listMenu), 1);
        grid = (GridView) main.findViewById(R.id.grid_view);
        ImageView missing = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageProduct);
        assertEquals("BitmapDrawable", loaded(missing).getClass().getSimpleName());

        main.onBackPressed();
        idle(0);
        tapRow((ListView) main.findViewById(R.id.listMenu), 2);
        // Sobremesas has no products, so the grid is left without an adapter rather than with an
        // empty one.
        assertNull(((GridView) main.findViewById(R.id.grid_view)).getAdapter());
    }

    @Test
    public void productDetailShowsPricesAndThePromoButtonOnlyWithALink() throws Exception {
        MainActivity main = launch();
        tap(main, R.id.buttonMenu);
        tapRow((ListView) main.findViewById(R.id.listMenu), 0);
        tapRow((GridView) main.findViewById(R.id.grid_view), 1);
        View detail = shown(main).getView();
        assertEquals("Mojito", text(detail, R.id.name_product));
        assertEquals("Rum, hortelã, limão e soda", text(detail, R.id.description_product));
        assertSame(Font.getTypeface(main, "fonts/TWCenMT.TTF"), ((TextView) detail.findViewById(R.id.name_product)).getTypeface());
        LinearLayout prices = (LinearLayout) detail.findViewById(R.id.containerPrices);
        // Mojito has two prices; each row shows its type and the value as "R$ " with two decimals.
        assertEquals(2, prices.getChildCount());
        assertEquals("Copo", text(prices.getChildAt(0), R.id.typePrice));
        assertEquals("R$ 18.00", text(prices.getChildAt(0), R.id.price));
        assertEquals("R$ 60.00", text(prices.getChildAt(1), R.id.price));
        assertEquals("PicassoDrawable", loaded((ImageView) detail.findViewById(R.id.image_product)).getClass().getSimpleName());

        View buy = detail.findViewById(R.id.buttonBuy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        Intent promo = shadowOf(main).getNextStartedActivity();
        // The buy button opens the product's own promo link as the intent data.
        assertEquals("http://shop.example/promo/mojito", promo.getDataString());
        // openWeblink puts the string into the intent unchanged, even a short one with no scheme.
        ExternalMethods.openWeblink(main, "ab");
        assertEquals("ab", shadowOf(main).getNextStartedActivity().getDataString());

        main.onBackPressed();
        idle(0);
        tapRow((GridView) main.findViewById(R.id.grid_view), 0);
        // Caipirinha has no promo link, so its buy button is GONE, not merely invisible.
        assertEquals(View.GONE, shown(main).getView().findViewById(R.id.buttonBuy).getVisibility());
    }

    @Test
    public void recreatingTheActivityKeepsTheCategoryAndTheProduct() {
        ActivityController<MainActivity> controller = launchController();
        tap(controller.get(), R.id.buttonMenu);
        tapRow((ListView) controller.get().findViewById(R.id.listMenu), 0);
        // After a full recreate the category's product grid, which is a MenuProductDetail, comes
        // back with its title and both items.
        controller.recreate();
        idle(0);
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof MenuProductDetail);
        assertEquals("Drinks", main.getSupportActionBar().getTitle());
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());

        tapRow(grid, 1);
        controller.recreate();
        idle(0);
        assertEquals("Mojito", text(shown(controller.get()).getView(), R.id.name_product));
    }

    @Test
    public void productsAreDownloadedAgainOnlyWhenTheServersLastUpdateChanged() throws Exception {
        MainActivity main = launch();
        tap(main, R.id.buttonMenu);
        File products = new File(data, "products.json");
        // The file's modification time is saved and restored after the edit, so the changed
        // content comes with an unchanged last update.
        long lastUpdate = products.lastModified();
        Files.write(products.toPath(), new String(Files.readAllBytes(products.toPath()), "UTF-8")
                .replace("\"Mojito\"", "\"Mojito de morango\"").getBytes("UTF-8"));
        products.setLastModified(lastUpdate);
        main.finish();

        tap(launch(), R.id.buttonMenu);
        // The new launch skips the download because the last update matched, so the stored name is
        // still the old one.
        assertEquals("Mojito", storedProducts().get(0).getName());
        main.finish();

        // Moving the time forward by 60000 ms changes the last update; the next visit downloads
        // again and replaces the rows, still three, now with the edited name.
        products.setLastModified(lastUpdate + 60000);
        tap(launch(), R.id.buttonMenu);
        assertEquals(3, storedProducts().size());
        assertEquals("Mojito de morango", storedProducts().get(0).getName());
    }

    @Test
    public void aBrokenProductStoresNoDateSoTheNextVisitDownloadsAgain() throws Exception {
        // With Caipirinha's name removed the whole download stores no products, and no date is
        // kept either.
        rewrite("products.json", "\"name\": \"Caipirinha\", ", "");
        MainActivity main = launch();
        tap(main, R.id.buttonMenu);
        assertEquals(0, storedProducts().size());
        main.finish();

        // Putting the name back after Caipirinha's id lets the next launch download all three
        // products, since no date was stored last time.
        rewrite("products.json", "\"id\": 11, ", "\"id\": 11, \"name\": \"Caipirinha\", ");
        tap(launch(), R.id.buttonMenu);
        assertEquals(3, storedProducts().size());
    }

    @Test
    public void dataSourcesFindRowsById() {
        MainActivity main = launch();
        tap(main, R.id.buttonMenu);
        ProductsDataSource products = new ProductsDataSource(main);
        products.open();
        assertEquals("Batata frita", products.selectProductById(12).getName());
        // An unknown id gives back a model whose name is null, not a null model.
        assertNull(products.selectProductById(99).getName());
        assertEquals(0, products.selectProductsFromCategoryId(3).size());
        products.close();

        PicturesProductsDateSource pictures = new PicturesProductsDateSource(main);
        pictures.open();
        assertEquals("caipirinha.png", pictures.selectPicturesByProductId(11).getName());
        // Product 10 has one picture row and two price rows; all products together have four
        // prices.
        assertEquals(1, pictures.selectPicturesFromProductId(10).size());
        pictures.close();

        PriceDataSource prices = new PriceDataSource(main);
        prices.open();
        assertEquals(2, prices.selectPricesByProductId(10).size());
        assertEquals(4, prices.selectAllPrices().size());
        prices.close();

        ProductCategoryDateSource categories = new ProductCategoryDateSource(main);
        categories.open();
        assertEquals("Interna", categories.selectProductCategoryById(22).getName());
        assertEquals(3, categories.selectAllProductCategory().size());
        categories.close();
    }
}
