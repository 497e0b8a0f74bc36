/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package mtopsdk.mtop.domain;

import java.io.Serializable;

/** A request or response object: its public fields are the API's params. */
public interface IMTOPDataObject extends Serializable {
}
