/*
 * Collects the same nine flags as BotoneraConfig through chained setters and turns them into a
 * config with createBotoneraConfig. Any flag that is never set stays false, so a fresh builder
 * yields a config with everything hidden and the audio tour off.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class BotoneraConfigBuilder {
    private boolean modoNormalVisible;
    private boolean modoInfrarojoVisible;
    private boolean modoRayosXVisible;
    private boolean modoUltravioletaVisible;
    private boolean audioVisible;
    private boolean detailsVisible;
    private boolean modosVisible;
    private boolean infoVisible;
    private boolean isAudioTour = false;

    public BotoneraConfigBuilder setModoNormalVisible(boolean modoNormalVisible) {
        this.modoNormalVisible = modoNormalVisible;
        return this;
    }

    public BotoneraConfigBuilder setModoInfrarojoVisible(boolean modoInfrarojoVisible) {
        this.modoInfrarojoVisible = modoInfrarojoVisible;
        return this;
    }

    public BotoneraConfigBuilder setModoRayosXVisible(boolean modoRayosXVisible) {
        this.modoRayosXVisible = modoRayosXVisible;
        return this;
    }

    public BotoneraConfigBuilder setModoUltravioletaVisible(boolean modoUltravioletaVisible) {
        this.modoUltravioletaVisible = modoUltravioletaVisible;
        return this;
    }

    public BotoneraConfigBuilder setAudioVisible(boolean audioVisible) {
        this.audioVisible = audioVisible;
        return this;
    }

    public BotoneraConfigBuilder setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
        return this;
    }

    public BotoneraConfigBuilder setModosVisible(boolean modosVisible) {
        this.modosVisible = modosVisible;
        return this;
    }

    public BotoneraConfigBuilder setInfoVisible(boolean infoVisible) {
        this.infoVisible = infoVisible;
        return this;
    }

    /**
     * Returns void rather than the builder, so it cannot sit inside a setter chain. It must be
     * called as its own statement before createBotoneraConfig.
     */
    public void setAudioTour(boolean audioTour) {
        isAudioTour = audioTour;
    }

    /**
     * Each call builds a new config from the flags as they are now. The builder can be reused, and
     * later changes do not affect configs already created.
     */
    public BotoneraConfig createBotoneraConfig(){
        return new BotoneraConfig(modoNormalVisible,modoInfrarojoVisible,modoRayosXVisible,modoUltravioletaVisible,audioVisible,detailsVisible,modosVisible,infoVisible, isAudioTour);
    }
}
