# Builds Capacitor and the app's resources, then tests the app under Robolectric.
set -e
command -v aapt2 || (apt-get update && apt-get install -y aapt)
npm install --no-save @capacitor/android@6.2.2
mvn -q dependency:copy-dependencies -DoutputDirectory=target/dep
cd target
capacitor=../node_modules/@capacitor/android/capacitor/src/main
for aar in dep/*.aar; do
  folder=${aar%.aar}
  unzip -qo $aar -d $folder
  unzip -qo $folder/classes.jar -d classes
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $folder/AndroidManifest.xml)
  [ ! -d $folder/res ] || aapt2 compile --dir $folder/res -o $folder.zip
done
aapt2 compile --dir $capacitor/res -o capacitor.zip
aapt2 compile --dir ../src/main/res -o app.zip
aapt2 link -I dep/android-all-*.jar --manifest ../src/main/AndroidManifest.xml -A ../src/main/assets -A $capacitor/assets -o app.apk --java r --custom-package com.getcapacitor.android --extra-packages ${packages#:} dep/*.zip capacitor.zip app.zip
javac -d classes -cp "classes:dep/*" $(find r $capacitor/java -name '*.java')
cd ..
mvn test -Dmaven.compiler.source=17 -Dmaven.compiler.target=17 "$@"
