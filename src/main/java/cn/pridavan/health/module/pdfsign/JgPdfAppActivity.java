package cn.pridavan.health.module.pdfsign;

/**
 * 签名留痕：the signing screen for devices other than EBEN. JgPdfAppEbenActivity already runs
 * without the EBEN extras (oa_ebenSDK, oa_T7Mode, oa_vectorsign off), so this is that screen.
 */
public class JgPdfAppActivity extends JgPdfAppEbenActivity {
}
