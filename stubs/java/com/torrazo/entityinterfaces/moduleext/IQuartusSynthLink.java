// Stand-in for the host CAD tool's API (SOPC Builder): the link to Quartus synthesis given to generateHDL.
package com.torrazo.entityinterfaces.moduleext;

public interface IQuartusSynthLink {
}
