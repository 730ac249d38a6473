package app.com.StatusSaver.Models;

import java.io.Serializable;

/**
 * Marker for every parsed API answer handed between APIcall, the operations and the screens.
 */
public interface IModel extends Serializable {
}
