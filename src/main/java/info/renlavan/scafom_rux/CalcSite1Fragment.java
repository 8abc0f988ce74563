/*
 * Shows the first calculator step: two wheels listing CalculatorSequence.site2Left and site2Right,
 * and a next button that stores both wheel indexes in CalculatorSequence and moves the calculator
 * on. Each time the view is created, it deletes the stored calculator input, product and result
 * data, so the calculation restarts from this step.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CalcSite1Fragment extends Fragment {
   private static final String KEY_POSITION = "position";
   TextView nextBtn;
   WheelView leftWheel;
   WheelView rightWheel;

   public CalcSite1Fragment() {
   }

   /**
    * Stores position in the arguments under KEY_POSITION; nothing in this class reads it back.
    */
   static CalcSite1Fragment newInstance(int position) {
      CalcSite1Fragment frag = new CalcSite1Fragment();
      Bundle args = new Bundle();
      args.putInt(KEY_POSITION, position);

      frag.setArguments(args);
      return frag;
   }

   public View onCreateView(LayoutInflater inflater,
         final ViewGroup container, Bundle savedInstanceState) {
      View result = inflater.inflate(R.layout.calcsite1, container, false);

      leftWheel = (WheelView) result.findViewById(R.id.calc_p1_scaffold_left);
      rightWheel = (WheelView) result.findViewById(R.id.calc_p1_scaffold_right);
      nextBtn = (TextView) result.findViewById(R.id.site1_nextbtn);

      final TextView title = (TextView) result.findViewById(R.id.calcsite1_title);

      if (title.getTypeface() != null
            && !title.getTypeface().equals(Typefaces.get(getActivity()))) {
         title.setTypeface(Typefaces.get(getActivity()));
         nextBtn.setTypeface(Typefaces.get(getActivity()));
      }

      nextBtn.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // Both wheel indexes are stored before the branch because the branch reads
            // selectedItemSite2Left from CalculatorSequence. Left index 0 moves to site position
            // 2, and any other index moves to 3.
            CalculatorSequence.isShowAlert = true;
            CalculatorSequence.setSite2LeftItem(leftWheel.getCurrentItem());
            CalculatorSequence.setSite2RightItem(rightWheel.getCurrentItem());
            if (CalculatorSequence.selectedItemSite2Left == 0)
               CalcMainFragment.setSitePosition(2, Constants.CALCULATOR_NEXT);
            else
               CalcMainFragment.setSitePosition(3, Constants.CALCULATOR_NEXT);
         }
      });

      // sets left wheel.
      leftWheel.setVisibleItems(2);
      // The current item is set to 0 before the adapter is attached, so each wheel opens on its
      // first entry.
      leftWheel.setCurrentItem(0);
      leftWheel.setViewAdapter(new leftScaffoldAdapter(getActivity()));

      // sets right wheel.
      rightWheel.setVisibleItems(2);
      rightWheel.setCurrentItem(0);
      rightWheel.setViewAdapter(new rightScaffoldAdapter(getActivity()));

      // Clearing the three calculator tables on every onCreateView means that coming back to this
      // screen discards earlier input, products and results.
      SqliteHelper sqlite = new SqliteHelper(getActivity());
      sqlite.deleteCalcInput();
      sqlite.deleteCalcProduct();
      sqlite.deleteCalcResult();
      sqlite.closeDB();

      return result;
   }

   /**
    * Adapter for the left scaffold wheel
    */
   private class leftScaffoldAdapter extends AbstractWheelTextAdapter {
      // Item names
      String scaffoldNames[] = CalculatorSequence.site2Left;

      /**
       * Constructor
       */
      protected leftScaffoldAdapter(Context context) {
         // The text view id given as NO_RESOURCE is replaced right away by setItemTextResource,
         // which names the view inside calcwheel_layout that shows each name.
         super(context, R.layout.calcwheel_layout, NO_RESOURCE);

         setItemTextResource(R.id.wheel_scaffold_name);
      }

      @Override
      public View getItem(int index, View cachedView, ViewGroup parent) {
         return super.getItem(index, cachedView, parent);
      }

      @Override
      public int getItemsCount() {

         // scaffoldNames is copied from CalculatorSequence.site2Left when the adapter is built, so
         // the count and the texts come from that one array. getItemText expects an index from 0
         // to length − 1.
         return scaffoldNames.length;
      }

      @Override
      protected CharSequence getItemText(int index) {
         return scaffoldNames[index];
      }
   }

   /**
    * Adapter for the right scaffold wheel
    */
   private class rightScaffoldAdapter extends AbstractWheelTextAdapter {
      // Item names
      String scaffoldNames[] = CalculatorSequence.site2Right;

      /**
       * Constructor
       */
      protected rightScaffoldAdapter(Context context) {
         super(context, R.layout.calcwheel_layout, NO_RESOURCE);

         setItemTextResource(R.id.wheel_scaffold_name);
      }

      @Override
      public View getItem(int index, View cachedView, ViewGroup parent) {
         return super.getItem(index, cachedView, parent);
      }

      @Override
      public int getItemsCount() {
         // Works like the left adapter, but over the array that CalculatorSequence.site2Right held
         // when this adapter was built.
         return scaffoldNames.length;
      }

      @Override
      protected CharSequence getItemText(int index) {
         return scaffoldNames[index];
      }
   }
}
