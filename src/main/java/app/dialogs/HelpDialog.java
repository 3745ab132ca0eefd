/*
 * Builds a help sheet of five heading-and-text pairs (cuboid, cylinder, sphere, density and
 * yield), all taken from LocaleStrings. The strings are read once in onCreateView, so a language
 * switch shows only the next time the dialog is created.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

public class HelpDialog extends AppCompatDialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // dialog_hilfe must contain all ten ids looked up below. A missing id gives null, and its
        // setText call then throws.
        View view = inflater.inflate(R.layout.dialog_hilfe, container, false);

        TextView hilfeHint1 = (TextView) view.findViewById(R.id.hilfe_hint1);
        TextView hilfeHint2 = (TextView) view.findViewById(R.id.hilfe_hint2);
        TextView hilfeHint3 = (TextView) view.findViewById(R.id.hilfe_hint3);
        TextView hilfeHint4 = (TextView) view.findViewById(R.id.hilfe_hint4);
        TextView hilfeHint5 = (TextView) view.findViewById(R.id.hilfe_hint5);

        TextView hilfeText1 = (TextView) view.findViewById(R.id.hilfe_text1);
        TextView hilfeText2 = (TextView) view.findViewById(R.id.hilfe_text2);
        TextView hilfeText3 = (TextView) view.findViewById(R.id.hilfe_text3);
        TextView hilfeText4 = (TextView) view.findViewById(R.id.hilfe_text4);
        TextView hilfeText5 = (TextView) view.findViewById(R.id.hilfe_text5);

        // Each heading goes with the text view of the same number, so moving a topic means moving
        // both calls together.
        hilfeHint1.setText(LocaleStrings.cuboid);
        hilfeText1.setText(LocaleStrings.drivewayPondText);

        hilfeHint2.setText(LocaleStrings.cylinder);
        hilfeText2.setText(LocaleStrings.pondPoolText);

        hilfeHint3.setText(LocaleStrings.sphere);
        hilfeText3.setText(LocaleStrings.balloonText);

        hilfeHint4.setText(LocaleStrings.density);
        hilfeText4.setText(LocaleStrings.weightHintText);

        hilfeHint5.setText(LocaleStrings.yieldLabel);
        hilfeText5.setText(LocaleStrings.yieldHintText);

        return view;
    }

}
