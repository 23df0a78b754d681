-- An example game script: starts the plugin and shows each kind of ad as soon as it is ready.
local ironsource = require "plugin.ironsource"

local shown = {}

local function listener(event)
    print(string.format("ironsource event: type=%s phase=%s response=%s isError=%s",
        tostring(event.type), tostring(event.phase), tostring(event.response), tostring(event.isError)))

    local adType = event.type
    if event.isError or shown[adType] or (event.phase ~= "loaded" and event.phase ~= "available") then
        return
    end
    if not ironsource.isAvailable(adType) then
        return
    end
    shown[adType] = true
    if adType == "rewardedVideo" then
        ironsource.show("rewardedVideo", { placementName = "Home_Screen" })
    elseif adType == "banner" then
        ironsource.show("banner", { y = "top" })
        ironsource.hide()
        ironsource.load("banner")
    else
        ironsource.show(adType)
    end
end

ironsource.init(listener, {
    key = "example-app-key",
    userId = "player-1",
    hasUserConsent = true,
    ccpaDoNotSell = false,
    coppaUnderAge = false,
    isAutoLoad = true,
})
ironsource.setCustomProperty("level", "5")
