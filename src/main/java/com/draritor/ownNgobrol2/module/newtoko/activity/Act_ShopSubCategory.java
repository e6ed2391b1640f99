/*
 * Lists the subcategories of the category passed as "catItem", and opens the product screen for
 * the one the user picks. onCreate sets up the adapter and the shared ShopDatabase, then calls
 * loadSubcategory. Its loader reads rows off the main thread and hands a non-empty list to
 * SubCategoryAdapter in deliverResult. selectProduct writes an analytic row, copies the picked
 * subcategory's fields onto categoryItem, and starts Act_ShopProduct with it. The static instance,
 * set in onCreate, lets code outside the activity reach these public methods.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.config.Key;
import com.draritor.ownNgobrol2.module.newtoko.adapter.SubCategoryAdapter;
import com.ralretra.shop.ShopDatabase;
import com.ralretra.shop.model.Analytic;
import com.ralretra.shop.model.response.Category;
import com.ralretra.shop.model.response.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class Act_ShopSubCategory extends Act_Base {
	
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.list_subcat) RecyclerView listSubcategory;
	@SuppressLint("StaticFieldLeak")
	private static Act_ShopSubCategory instance;
	
	private Category.CategoryItem categoryItem;
	
	private SubCategoryAdapter subCategoryAdapter;
	
	private ShopDatabase shopDatabase;
	
	public static Act_ShopSubCategory getInstance() {
		return instance;
	}
	
	@SuppressLint("StaticFieldLeak")
	public void loadSubcategory() {
		// The loader is used directly rather than through a LoaderManager. forceLoad starts it,
		// and nothing retains or cancels it across configuration changes.
		final AsyncTaskLoader<List<SubCategory.SubCategoryItem>> task = new AsyncTaskLoader<List<SubCategory.SubCategoryItem>>(this) {
			@Override
			public List<SubCategory.SubCategoryItem> loadInBackground() {
				List<SubCategory.SubCategoryItem> subCategoryItemList = new ArrayList<>();
				// Rows are filtered by the current category id. A null cursor yields an empty
				// list, so deliverResult leaves the adapter untouched.
				Cursor c = shopDatabase.getShopSubCategories(categoryItem.id);
				if (c != null) {
					while (c.moveToNext()) {
						final int subCatId = c.getInt(c.getColumnIndex("subcid"));
						final String catName = c.getString(c.getColumnIndex("subcname"));
						final String catTitle = c.getString(c.getColumnIndex("subctitle"));
						final String catIconUrl = c.getString(c.getColumnIndex("prodicon"));
						final String catType = c.getString(c.getColumnIndex("ctype"));
						final int catIsActive = c.getInt(c.getColumnIndex("cisactive"));
						final String catStatus = c.getString(c.getColumnIndex("cstatus"));
						final int catHeadType = c.getInt(c.getColumnIndex("htype"));
						final int catListType = c.getInt(c.getColumnIndex("ltype"));
						
						final SubCategory.SubCategoryItem subCategory = new SubCategory.SubCategoryItem();
						// The parent id comes from categoryItem, not from the cursor, so every row
						// is tagged with the category this screen was opened for.
						subCategory.catId = categoryItem.id;
						subCategory.id = subCatId;
						subCategory.name = catName;
						subCategory.title = catTitle;
						subCategory.iconProductUrl = catIconUrl;
						subCategory.type = catType;
						// Only the stored value 1 counts as active. Any other integer maps to
						// false.
						subCategory.isActive = (catIsActive == 1);
						subCategory.status = catStatus;
						subCategory.headerType = catHeadType;
						subCategory.listType = catListType;
						
						subCategoryItemList.add(subCategory);
					}
					c.close();
				}
				return subCategoryItemList;
			}
			
			@Override
			public void deliverResult(List<SubCategory.SubCategoryItem> data) {
				super.deliverResult(data);

				// An empty result keeps whatever the adapter already shows rather than clearing
				// it.
				if (data.size() > 0) {
					subCategoryAdapter.setData(data);
				}
			}
		};
		task.forceLoad();
	}
	
	public void selectProduct(SubCategory.SubCategoryItem subCategoryItem) {
		// One timestamp feeds both the formatted date and the raw value, so the two fields of the
		// analytic row always agree.
		long timestamp = System.currentTimeMillis();

		Analytic analytic = new Analytic();
		analytic.pageName = "checkout";
		analytic.itemName = categoryItem.name;
		analytic.dateAndTime = Key.DATE_AND_TIME.format(timestamp);
		analytic.timestamp = timestamp;
		shopDatabase.saveAnalytic(analytic);

		// The activity's own categoryItem is mutated, so these subcategory fields stay on it for
		// later selections until overwritten.
		categoryItem.subCatId = subCategoryItem.id;
		categoryItem.iconCategoryUrl = subCategoryItem.iconProductUrl;
		categoryItem.title = subCategoryItem.title;
		categoryItem.type = subCategoryItem.type;
		categoryItem.headerType = subCategoryItem.headerType;
		categoryItem.listType = subCategoryItem.listType;

		Intent i = new Intent(this, Act_ShopProduct.class);
		i.putExtra("catItem", categoryItem);
		startActivity(i);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_subcategory);
		ButterKnife.bind(this);
		instance = this;
		
		categoryItem = (Category.CategoryItem) getIntent().getSerializableExtra("catItem");
		// The fallback item gets an empty title so the toolbar title has a value.
		if (categoryItem == null) {
			categoryItem = new Category.CategoryItem();
			categoryItem.title = "";
		}
		
		toolbar.setTitle(categoryItem.title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The database must be assigned before loadSubcategory, because the background loader
		// reads it.
		shopDatabase = ShopDatabase.getInstance(this);

		subCategoryAdapter = new SubCategoryAdapter(this);
		listSubcategory.setHasFixedSize(true);
		listSubcategory.setAdapter(subCategoryAdapter);
		loadSubcategory();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
