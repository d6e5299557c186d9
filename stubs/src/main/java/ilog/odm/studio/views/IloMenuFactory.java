/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds menus from the plug-ins' settings files. A settings file is
 * &lt;settings&gt; with &lt;action id text description/&gt; entries, &lt;popup id&gt; and
 * &lt;toolbar&gt; lists of &lt;item action/&gt; and &lt;separator/&gt;.
 */
public class IloMenuFactory {
    private final IloODMApplication application;
    private final Map<String, Action> actions = new LinkedHashMap<String, Action>();
    private final Map<String, List<String>> popups = new LinkedHashMap<String, List<String>>();
    private final List<String> toolbar = new ArrayList<String>();

    IloMenuFactory(IloODMApplication application) {
        this.application = application;
    }

    /** Host side: reads a settings file found next to the plug-in class. */
    void loadSettings(Class<?> owner, String file) {
        try (InputStream in = owner.getResourceAsStream(file)) {
            if (in == null)
                throw new IllegalStateException("settings file " + file + " not found next to " + owner.getName());
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeType() != Node.ELEMENT_NODE)
                    continue;
                Element e = (Element) children.item(i);
                if (e.getTagName().equals("action"))
                    actions.putIfAbsent(e.getAttribute("id"), new StudioAction(e.getAttribute("id"), e.getAttribute("text"), e.getAttribute("description")));
                else if (e.getTagName().equals("popup"))
                    items(e, popups.computeIfAbsent(e.getAttribute("id"), k -> new ArrayList<String>()));
                else if (e.getTagName().equals("toolbar"))
                    items(e, toolbar);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read settings file " + file, e);
        }
    }

    private static void items(Element list, List<String> into) {
        NodeList children = list.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element e = (Element) children.item(i);
            into.add(e.getTagName().equals("separator") ? null : e.getAttribute("action"));
        }
    }

    /** The popup menu declared with this id; its items run the mapped plug-in methods. */
    public JPopupMenu makePopupMenu(String popupId) {
        JPopupMenu menu = new JPopupMenu();
        for (String id : popups.getOrDefault(popupId, new ArrayList<String>())) {
            if (id == null)
                menu.addSeparator();
            else
                menu.add(getAction(id));
        }
        return menu;
    }

    /** Host side: the tool bar the plug-ins' settings insert items into. */
    public JToolBar makeToolBar() {
        JToolBar bar = new JToolBar();
        for (String id : toolbar) {
            if (id == null)
                bar.addSeparator();
            else
                bar.add(getAction(id));
        }
        return bar;
    }

    /** The action with this id (made on first use when no settings file declares it). */
    public Action getAction(String id) {
        return actions.computeIfAbsent(id, k -> new StudioAction(k, k, null));
    }

    Map<String, Action> getActions() {
        return actions;
    }

    private class StudioAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private final String id;

        StudioAction(String id, String text, String description) {
            super(text);
            this.id = id;
            if (description != null && !description.isEmpty())
                putValue(SHORT_DESCRIPTION, description);
        }

        public void actionPerformed(ActionEvent e) {
            application.runAction(id);
        }
    }
}
