{"appdetailData":[
  {"appname":"Photo Frames","appicon":"icons/photo frames.png","applink":"com.example.photoframes"},
  {"appname":"Voice Recorder","appicon":"icons/voice recorder.png","applink":"com.example.voicerecorder"},
  {"appname":"Flashlight","appicon":"icons/flashlight.png","applink":"com.example.flashlight"},
  {"appname":"Calculator","appicon":"icons/calculator.png","applink":"com.example.calculator"}
]}
