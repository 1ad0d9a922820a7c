/* Stand-in for Ptolemy II's MoMLParser, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here. Reads the entity, property, port, relation and link elements of a
 ** MoML file and builds the model they describe; other elements are passed over.
 */
package ptolemy.moml;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ptolemy.actor.IOPort;
import ptolemy.kernel.CompositeEntity;
import ptolemy.kernel.Entity;
import ptolemy.kernel.Port;
import ptolemy.kernel.Relation;
import ptolemy.kernel.util.IllegalActionException;
import ptolemy.kernel.util.NamedObj;

public class MoMLParser {

    private NamedObj _toplevel = null;

    public void reset() {
        _toplevel = null;
    }

    /** Answers the top level of the model in input; base is where relative names would start. */
    public NamedObj parse(URL base, URL input) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A MoML DOCTYPE names a DTD on the web, which is not fetched.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        InputStream stream = input.openStream();
        Element root;
        try {
            root = factory.newDocumentBuilder().parse(stream).getDocumentElement();
        } finally {
            stream.close();
        }
        _toplevel = (NamedObj) Class.forName(root.getAttribute("class")).newInstance();
        _toplevel.setName(root.getAttribute("name"));
        _parseChildren(_toplevel, root);
        return _toplevel;
    }

    private void _parseChildren(NamedObj container, Element element) throws Exception {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            String tag = child.getTagName();
            String name = child.getAttribute("name");
            String className = child.getAttribute("class");
            if (tag.equals("link")) {
                _link((CompositeEntity) container, child.getAttribute("port"),
                        child.getAttribute("relation"));
            } else if (tag.equals("property") && className.length() == 0) {
                // A property without a class sets a flag of its port.
                if (container instanceof IOPort) {
                    IOPort port = (IOPort) container;
                    if (name.equals("input")) {
                        port.setInput(true);
                    } else if (name.equals("output")) {
                        port.setOutput(true);
                    } else if (name.equals("multiport")) {
                        port.setMultiport(true);
                    }
                }
            } else if (tag.equals("entity") || tag.equals("property") || tag.equals("port")
                    || tag.equals("relation")) {
                NamedObj object = _create(className, container, name);
                if (child.hasAttribute("value")) {
                    object.getClass().getMethod("setExpression", new Class[] {String.class})
                            .invoke(object, new Object[] {child.getAttribute("value")});
                }
                _parseChildren(object, child);
            }
        }
    }

    /** Makes the object through its (container, name) constructor. */
    private NamedObj _create(String className, NamedObj container, String name) throws Exception {
        Constructor[] constructors = Class.forName(className).getConstructors();
        for (int i = 0; i < constructors.length; i++) {
            Class[] types = constructors[i].getParameterTypes();
            if (types.length == 2 && types[0].isInstance(container) && types[1] == String.class) {
                return (NamedObj) constructors[i].newInstance(new Object[] {container, name});
            }
        }
        throw new IllegalActionException("No constructor of " + className + " takes a "
                + container.getClass().getName() + " container and a name");
    }

    /** Links a port, named relative to the composite, e.g. "C.A.in", to a relation of it. */
    private void _link(CompositeEntity composite, String portName, String relationName)
            throws IllegalActionException {
        String[] names = portName.split("\\.");
        NamedObj entity = composite;
        for (int i = 0; i < names.length - 1 && entity instanceof CompositeEntity; i++) {
            entity = ((CompositeEntity) entity).getEntity(names[i]);
        }
        Port port = null;
        if (entity instanceof Entity) {
            port = ((Entity) entity).getPort(names[names.length - 1]);
        }
        Relation relation = composite.getRelation(relationName);
        if (port == null || relation == null) {
            throw new IllegalActionException("Cannot link port " + portName + " to relation "
                    + relationName + " in " + composite.getFullName());
        }
        relation.link(port);
    }
}
