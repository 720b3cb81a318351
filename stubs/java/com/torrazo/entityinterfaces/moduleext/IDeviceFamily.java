// Stand-in for the host CAD tool's API (SOPC Builder): a device family, with the family and speed grade constants.
package com.torrazo.entityinterfaces.moduleext;

public interface IDeviceFamily {
	enum EDeviceFamily {
		NONE, ACEX1K, CYCLONEII, CYCLONEIII, STRATIXII, STRATIXIIGX, STRATIXIIGXLITE, STRATIXIII, STRATIXIV,
		HARDCOPYII, HARDCOPYIII, HARDCOPYIV, ARRIAII, STINGRAY, TARPON
	}

	enum ESpeedGrade {
		SG_2, SG_3, SG_4, SG_4L, SG_5, SG_6, SG_7, SG_8
	}

	String getDisplayName();
}
