package altera.util;

/**
 * Write deskew settings, as chosen by Utils.calcWriteDeskewConfiguration.
 * The HC_ fields hold the HardCopy settings.
 */
public class WriteDeskewConfiguration {
	public int T10;
	public int HC_T10;
	public int T9NI;
	public int HC_T9NI;
	public int T9I;
	public int HC_T9I;
	public int WDSK_RANGE;
}
