package org.fendatix.griddles;

import ptolemy.data.expr.Parameter;
import ptolemy.kernel.util.IllegalActionException;
import ptolemy.kernel.util.NamedObj;

/* The relation attribute that gives the transfer URL of the data flowing on a relation between
 ** two Griddles components: srb://, soap://, scp:// or gsiftp://. GriddlesKeplerUtil finds it by
 ** its class name.
 */
public class GriddlesParameter extends Parameter {

	public GriddlesParameter(NamedObj container, String name) throws IllegalActionException {
		super(container, name);
	}
}
