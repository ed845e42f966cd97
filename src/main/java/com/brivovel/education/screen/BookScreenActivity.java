/*
 * Lets the user toggle book-type and grade filters, then opens the book recommendation screen with
 * those filters. Each option panel adds or removes its "key=value" string in one of two lists and
 * recolours itself to show the state. The button joins the lists into one "&"-separated query
 * string. That string travels as the "para" extra, and no extra is sent when nothing is selected.
 */
package com.brivovel.education.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.news.BookRecommendActivity;

import java.util.ArrayList;
import java.util.List;

public class BookScreenActivity extends BaseFragmentActivity {

	/**
	 * Option panels; each one's background shows whether its value is in the matching selection
	 * list.
	 */
	LinearLayout BookType0_llt,BookType1_llt,BookGrade0_llt,BookGrade1_llt,BookGrade2_llt;
	Button but;
	String BookType="",BookGrade="";
	/**
	 * Selected filters, kept in the order they were clicked; the contains check before each add
	 * keeps every entry unique.
	 */
	List<String> typelist = new ArrayList<>();
	List<String> gradelist=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_screen);
		BookType0_llt=(LinearLayout) findViewById(R.id.BookType0_llt);
		BookType0_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap selects the option and paints it with the main colour; a second
				// tap deselects it and restores the grey background.
				if(!typelist.contains("BookType=0")){
				typelist.add("BookType=0");
				BookType0_llt.setBackgroundResource(R.color.MainColor);
				}else{
					typelist.remove("BookType=0");
					BookType0_llt.setBackgroundResource(R.color.b4b4b4);
				}
			}
		});
		BookType1_llt=(LinearLayout) findViewById(R.id.BookType1_llt);
		BookType1_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!typelist.contains("BookType=1")){
					typelist.add("BookType=1");
					BookType1_llt.setBackgroundResource(R.color.MainColor);
				}else{
					typelist.remove("BookType=1");
					BookType1_llt.setBackgroundResource(R.color.b4b4b4);
				}
			}
		});
		BookGrade0_llt=(LinearLayout) findViewById(R.id.BookGrade0_llt);
		BookGrade0_llt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!gradelist.contains("BookGrade=0")){
					gradelist.add("BookGrade=0");
					BookGrade0_llt.setBackgroundResource(R.color.MainColor);
				}else{
					gradelist.remove("BookGrade=0");
					BookGrade0_llt.setBackgroundResource(R.color.b4b4b4);
				}
			}
		});
		BookGrade1_llt=(LinearLayout) findViewById(R.id.BookGrade1_llt);
		BookGrade1_llt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!gradelist.contains("BookGrade=1")){
					gradelist.add("BookGrade=1");
					BookGrade1_llt.setBackgroundResource(R.color.MainColor);
				}else{
					gradelist.remove("BookGrade=1");
					BookGrade1_llt.setBackgroundResource(R.color.b4b4b4);
				}
			}
		});
		BookGrade2_llt=(LinearLayout) findViewById(R.id.BookGrade2_llt);
		BookGrade2_llt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!gradelist.contains("BookGrade=2")){
					gradelist.add("BookGrade=2");
					BookGrade2_llt.setBackgroundResource(R.color.MainColor);
				}else{
					gradelist.remove("BookGrade=2");
					BookGrade2_llt.setBackgroundResource(R.color.b4b4b4);
				}
			}
		});
		but=(Button) findViewById(R.id.but);
		but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// rebuild the filter strings from the current selection on every click
				BookType="";
				BookGrade="";
				// Joins the entries with "&", in the order they were selected; for example,
				// BookType=1 then BookType=0 gives "BookType=1&BookType=0".
				for(String item :typelist){
					if(BookType.equals("")){
						BookType=item;
					}else{
						BookType+="&"+item;
					}
				}
				for(String item :gradelist){
					if(BookGrade.equals("")){
						BookGrade=item;
					}else{
						BookGrade+="&"+item;
					}
				}
				// Combines the two strings, for example "BookType=1" and "BookGrade=0&BookGrade=2"
				// into "BookType=1&BookGrade=0&BookGrade=2". With no type selected, only the grade
				// string is used.
				String para=BookType;
				if(BookType.equals(""))
				 para=BookGrade;
				else{
					para+="&"+BookGrade;
				}
				// With nothing selected, the recommendation screen is started without a "para"
				// extra rather than with an empty one.
				if(typelist.size()==0&&gradelist.size()==0){
					Intent intent =new Intent(BookScreenActivity.this, BookRecommendActivity.class);
					startActivity(intent);
				}else{
					Intent intent =new Intent(BookScreenActivity.this, BookRecommendActivity.class);
					intent.putExtra("para", para);
					startActivity(intent);
				}
			}
		});
	}

}
