/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A date/time picker. It opens on getValue(); OK hands the picked date to setValue(Calendar).
 * Texts come from the bundle keys dateEditor.title, dateEditor.ok and dateEditor.cancel.
 */
public class IloDateEditorDialog {
    private static TimeZone timeZone = TimeZone.getDefault();
    private final boolean showDate;
    private final boolean showTime;
    private final Frame owner;
    private final ResourceBundle resources;

    public IloDateEditorDialog(boolean showDate, boolean showTime, Frame owner, ResourceBundle resources) {
        this.showDate = showDate;
        this.showTime = showTime;
        this.owner = owner;
        this.resources = resources;
    }

    /** The time zone the picker works in, for every dialog. */
    public static void setTimeZone(TimeZone zone) {
        timeZone = zone;
    }

    /** The date the picker opens on. */
    public Calendar getValue() {
        return Calendar.getInstance(timeZone);
    }

    /** Receives the picked date. */
    public void setValue(Calendar calendar) {
    }

    /** Shows the picker centred on the point. */
    public void show(Point center, boolean modal) {
        final JDialog dialog = new JDialog(owner, resources.getString("dateEditor.title"), modal);
        final JSpinner spinner = new JSpinner(new SpinnerDateModel(getValue().getTime(), null, null, Calendar.MINUTE));
        JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, (showDate ? "yyyy-MM-dd" : "") + (showDate && showTime ? " " : "") + (showTime || !showDate ? "HH:mm" : ""));
        editor.getFormat().setTimeZone(timeZone);
        spinner.setEditor(editor);
        JButton ok = new JButton(resources.getString("dateEditor.ok"));
        ok.addActionListener(e -> {
            Calendar picked = Calendar.getInstance(timeZone);
            picked.setTime((Date) spinner.getValue());
            dialog.dispose();
            setValue(picked);
        });
        JButton cancel = new JButton(resources.getString("dateEditor.cancel"));
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(spinner, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocation(center.x - dialog.getWidth() / 2, center.y - dialog.getHeight() / 2);
        dialog.setVisible(true);
    }
}
